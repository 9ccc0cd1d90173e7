/*
 * Robolectric tests of the saved-articles screen, which lists rows from the local saved-article
 * table with no server involved. Rows are seeded straight through the ORMLite DAO before the
 * activity is built. The tests check row order and titles, which detail screen each row type
 * opens, removal on the removed_article broadcast, the native ad row placed after the fifth item,
 * and the no-data view when the table is empty.
 */
package in.telvonix.sudditv.savedarticle;

import static in.telvonix.sudditv.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.database.DatabaseHelper;
import in.telvonix.sudditv.database.model.NewsItem;
import in.telvonix.sudditv.news.NewsDetailActivity;
import in.telvonix.sudditv.savedarticle.activity.SavedArticleActivity;
import in.telvonix.sudditv.video.VideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SavedArticlesTest {

    /**
     * Reads the title view of a laid-out child, so it works only for rows currently attached to
     * the list.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.news_title)).getText().toString();
    }

    @Test
    public void listsSavedRowsOpensThemAndDropsRemovedOnes() throws Exception {
        Dao<NewsItem, String> dao = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).getSavedArticleDao();
        dao.create(new NewsItem("s1", "Saved story", null, "2026-12-01T10:00:00.000Z", "news"));
        // One news row and one video row. The video row uses the longer constructor and carries
        // its external video id.
        dao.create(new NewsItem("v1", "Saved video", null, "2026-12-02T10:00:00.000Z", "video", "2:00", "yt1"));

        final SavedArticleActivity activity = Robolectric.buildActivity(SavedArticleActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Rows are loaded asynchronously, so the test waits for both child views before reading
        // titles.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Saved story", title(list, 0));
        assertEquals("Saved video", title(list, 1));
        assertEquals("Saved Articles", activity.getTitle().toString());

        // A news row opens the story screen by id, and a video row opens the video screen with
        // both of its ids.
        list.getChildAt(0).performClick();
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("s1", story.getStringExtra("news_id"));
        list.getChildAt(1).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("yt1", video.getStringExtra("youtube_video_id"));
        assertEquals("v1", video.getStringExtra("video_id"));

        // The broadcast carries the id of the removed row. The list drops it and the remaining row
        // moves up to position 0.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("removed_article").putExtra("id", "s1"));
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Saved video", title(list, 0));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void aNativeAdRowFollowsTheFifthSavedRow() throws Exception {
        Dao<NewsItem, String> dao = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).getSavedArticleDao();
        for (int i = 0; i < 6; i++) dao.create(new NewsItem("s" + i, "Saved " + i, null, null, "news"));
        SavedArticleActivity activity = Robolectric.buildActivity(SavedArticleActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Six saved rows plus one ad row make seven adapter items. The ad sits at position 5,
        // right after the fifth saved row, and pushes "Saved 5" to position 6.
        waitUntil(() -> list.getAdapter().getItemCount() == 7 && list.getChildCount() == 7);
        assertEquals("Blank ad", ((TextView) list.getChildAt(5).findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Saved 5", title(list, 6));
    }

    @Test
    public void emptyTableShowsNoData() throws Exception {
        // With nothing saved, the no-data view is already visible right after setup.
        SavedArticleActivity activity = Robolectric.buildActivity(SavedArticleActivity.class).setup().get();
        TextView noData = (TextView) activity.findViewById(R.id.no_data_view);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("No data available", noData.getText().toString());
    }
}
