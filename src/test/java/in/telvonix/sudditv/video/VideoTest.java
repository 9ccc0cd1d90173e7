/*
 * Tests VideoDetailActivity on Robolectric against a Backend mock server that setUp fills with a
 * video v1, its related page, and the like and dislike answers. start builds the activity for v1
 * with ads off, and open also waits until the related list has laid out its rows. The tests check
 * the player and the detail text, opening a related video, the failure path when the server is
 * down, and saving, liking and sharing. They also check that a freshly opened activity reads its
 * state back from the ORMLite tables.
 */
package in.telvonix.sudditv.video;

import static in.telvonix.sudditv.Backend.waitUntil;
import static in.telvonix.sudditv.Backend.icon;
import static in.telvonix.sudditv.Backend.saveItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import in.telvonix.sudditv.Backend;
import in.telvonix.sudditv.R;
import in.telvonix.sudditv.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tall h1100dp screen qualifier gives the related list room to lay out the header and every
 * related row as children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1100dp")
public class VideoTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        // The detail for v1: YouTube id yt1, the title, and counts of 1200 views, 50 likes and 3
        // comments, which the first test reads back.
        backend.answer("GET videos/v1", 200, "{\"data\":{\"_id\":\"v1\",\"videoId\":\"yt1\",\"title\":\"Monsoon in pictures\","
                + "\"viewCount\":1200,\"likeCount\":50,\"commentCount\":3,\"liked\":false}}")
                .answer("GET videos/v1/related", 200, Backend.page("v", 0, 3, 3))
                .answer("POST videos/v1/like", 200, "{}")
                .answer("POST videos/v1/dislike", 200, "{}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private static VideoDetailActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("youtube_video_id", "yt1").putExtra("video_id", "v1").putExtra("ads_enabled", false);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

    private static VideoDetailActivity open() throws Exception {
        final VideoDetailActivity activity = start();
        // Three children: a header, then the related videos without v1 itself, which leaves v0 and
        // v2.
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.related_list)).getChildCount() == 3);
        return activity;
    }

    private static String text(VideoDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int likeIcon(VideoDetailActivity activity) {
        // Index 1 of getCompoundDrawables is the top drawable; Robolectric's shadow gives the
        // resource it came from, such as R.drawable.icn_liked.
        return shadowOf(((TextView) activity.findViewById(R.id.video_like)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void playsTheYouTubeVideoAndShowsTheDetailWithOtherRelatedVideos() throws Exception {
        VideoDetailActivity activity = open();
        TextView player = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.youtube_player)).getChildAt(0);
        assertEquals("YouTube: yt1", player.getText().toString());
        assertEquals("Monsoon in pictures", text(activity, R.id.video_title));
        assertEquals("1200", text(activity, R.id.video_views));
        assertEquals("50", text(activity, R.id.video_likes));
        assertEquals("3", text(activity, R.id.video_comments));

        // Rows: the header, then the related videos without v1 itself.
        RecyclerView related = (RecyclerView) activity.findViewById(R.id.related_list);
        assertEquals(3, related.getAdapter().getItemCount());
        assertEquals("Post v0", ((TextView) related.getChildAt(1).findViewById(R.id.news_title)).getText().toString());
        assertEquals("Post v2", ((TextView) related.getChildAt(2).findViewById(R.id.news_title)).getText().toString());

        // Row 2 is v2, so the click opens another detail screen with the ids yt2 and v2.
        related.getChildAt(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("yt2", next.getStringExtra("youtube_video_id"));
        assertEquals("v2", next.getStringExtra("video_id"));
    }

    @Test
    public void aDetailThatCannotBeFetchedStopsTheLoadingBarAndSaysSo() throws Exception {
        // Shutting the server down before start makes the detail fetch fail.
        backend.shutdown();
        final VideoDetailActivity activity = start();
        waitUntil(() -> "No network connection".equals(Backend.snackbar(activity)));
        // The failure path leaves the loading bar INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading_bar).getVisibility());
    }

    @Test
    public void savesLikesAndSharesTheVideo() throws Exception {
        // OpenHelperManager hands out the app's shared helper, so saved and liked rows can be
        // checked directly.
        DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        final VideoDetailActivity activity = open();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.save_article, 0);
        assertEquals("yt1", helper.getSavedArticleDao().queryForId("v1").videoId);
        assertEquals(R.drawable.icn_saved, icon(saveItem(activity)));
        // A newly opened activity also shows the saved icon, so the state is read from the saved
        // table and not kept per screen.
        assertEquals(R.drawable.icn_saved, icon(saveItem(open())));
        toolbar.getMenu().performIdentifierAction(R.id.save_article, 0);
        assertNull(helper.getSavedArticleDao().queryForId("v1"));
        assertEquals(R.drawable.icn_save, icon(saveItem(activity)));

        // Logged out: the like goes to the server without a token, then into the local table.
        activity.findViewById(R.id.video_like).performClick();
        assertNull(backend.take("videos/v1/like").getHeader("Authorization"));
        waitUntil(() -> likeIcon(activity) == R.drawable.icn_liked);
        // The like is also written to the local likes table, keyed by v1, and a new screen reads
        // it back as liked.
        assertNotNull(helper.getVideosLikeDao().queryForId("v1"));
        assertEquals(R.drawable.icn_liked, likeIcon(open()));
        activity.findViewById(R.id.video_like).performClick();
        waitUntil(() -> likeIcon(activity) == R.drawable.icn_like);
        // Unliking while logged out removes the local row again.
        assertNull(helper.getVideosLikeDao().queryForId("v1"));

        // Logged in: both go through the server with the token.
        Backend.logIn(activity, "Asha", "tok1");
        activity.findViewById(R.id.video_like).performClick();
        assertEquals("Bearer tok1", backend.take("videos/v1/like").getHeader("Authorization"));
        waitUntil(() -> likeIcon(activity) == R.drawable.icn_liked);
        activity.findViewById(R.id.video_like).performClick();
        assertEquals("Bearer tok1", backend.take("videos/v1/dislike").getHeader("Authorization"));
        waitUntil(() -> likeIcon(activity) == R.drawable.icn_like);

        activity.findViewById(R.id.video_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text starts with the video title and a blank line, followed by the app's
        // download line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Monsoon in pictures\n\nDownload SuddiTV app"));
    }
}
