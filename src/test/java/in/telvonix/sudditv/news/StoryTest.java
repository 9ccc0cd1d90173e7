/*
 * Robolectric tests of the story detail screen, which loads one story from a stubbed Backend by
 * the news_id extra. The tests check the rendered fields, the ad banner flag, a fragment restored
 * from saved state, the API error path, saving to the local database, and the share intent. Liking
 * is covered both logged out, where only a like goes to the server and an unlike stays local, and
 * logged in, where both calls carry the bearer token. Requests are read back through backend.take,
 * and icons through the resource id each drawable was created from.
 */
package in.telvonix.sudditv.news;

import static in.telvonix.sudditv.Backend.icon;
import static in.telvonix.sudditv.Backend.saveItem;
import static in.telvonix.sudditv.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import in.telvonix.sudditv.Backend;
import in.telvonix.sudditv.R;
import in.telvonix.sudditv.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {

    /**
     * The story JSON template. %s is filled with true or false for the liked field, so one body
     * covers both like states.
     */
    static final String STORY = "{\"data\":{\"_id\":\"s1\",\"title\":\"Monsoon arrives\",\"description\":\"Rain on the coast.\","
            + "\"createdTimestamp\":\"2026-12-12T09:00:00.000Z\",\"categories\":[{\"title\":\"Karnataka\"},{\"title\":\"India\"}],"
            + "\"commentCount\":2,\"likeCount\":12,\"liked\":%s}}";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        // The like and dislike endpoints answer with new counts. The tests check only the icons
        // and the requests, not these counts.
        backend.answer("GET stories/s1", 200, String.format(STORY, "false"))
                .answer("POST stories/s1/like", 200, "{\"data\":{\"likeCount\":13}}")
                .answer("POST stories/s1/dislike", 200, "{\"data\":{\"likeCount\":12}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Each call builds a new intent for story s1. The flag decides whether the screen adds a
     * banner.
     */
    private static Intent intent(boolean ads) {
        return new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("news_id", "s1").putExtra("ads_enabled", ads);
    }

    static NewsDetailActivity open(boolean ads) throws Exception {
        Intent intent = intent(ads);
        final NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // The screen counts as loaded once the loading bar exists and is no longer visible.
        waitUntil(() -> activity.findViewById(R.id.loading_bar) != null
                && activity.findViewById(R.id.loading_bar).getVisibility() != View.VISIBLE);
        return activity;
    }

    private static String text(NewsDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int likeIcon(NewsDetailActivity activity) {
        TextView like = (TextView) activity.findViewById(R.id.video_like);
        // Index 1 of getCompoundDrawables is the top drawable, where the like icon sits.
        return shadowOf(like.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void showsTheStoryWithABannerWhenAdsAreEnabled() throws Exception {
        NewsDetailActivity activity = open(true);
        assertEquals("Monsoon arrives", text(activity, R.id.title));
        assertEquals("Sat, Dec 12, 2026", text(activity, R.id.date));
        assertEquals("Karnataka", text(activity, R.id.category));
        assertEquals("2", text(activity, R.id.comment));
        assertEquals("12", text(activity, R.id.likes));
        assertEquals("Rain on the coast.", text(activity, R.id.detail_text));
        // backend.take returns the recorded request for that path. Logged out, the story fetch has
        // no Authorization header.
        assertNull(backend.take("stories/s1").getHeader("Authorization"));
        assertEquals(1, activity.adViewContainer.getChildCount());
        assertEquals(View.VISIBLE, activity.adViewContainer.getVisibility());

        // With ads off, the container holds no banner child.
        assertEquals(0, open(false).adViewContainer.getChildCount());
    }

    @Test
    public void aRecreatedStoryScreenShowsItsRestoredFragment() throws Exception {
        ActivityController<NewsDetailActivity> first = Robolectric.buildActivity(NewsDetailActivity.class, intent(false)).setup();
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        // Creating with the saved bundle restores the fragment before start. Capturing it here,
        // and then checking it is the same object after resume, shows the screen keeps the
        // restored fragment.
        ActivityController<NewsDetailActivity> again = Robolectric.buildActivity(NewsDetailActivity.class, intent(false)).create(state);
        Fragment restored = again.get().getSupportFragmentManager().findFragmentById(R.id.content);
        again.start().postCreate(state).resume().visible();
        assertSame(restored, again.get().getSupportFragmentManager().findFragmentById(R.id.content));
    }

    @Test
    public void unknownStoryShowsTheApiMessageAndNoData() throws Exception {
        backend.answer("GET stories/s1", 404, "{\"meta\":{\"debugMessage\":\"No story with id s1\",\"code\":404}}");
        NewsDetailActivity activity = open(false);
        assertEquals("No story with id s1", Backend.snackbar(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void savingAndUnsavingFollowsTheIconAndBroadcastsTheRemoval() throws Exception {
        final List<String> removed = new ArrayList<>();
        // The receiver is registered before the screen opens so the removal broadcast is not
        // missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                removed.add(intent.getStringExtra("id"));
            }
        }, new IntentFilter("removed_article"));
        DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);

        NewsDetailActivity activity = open(false);
        assertEquals(R.drawable.icn_save, icon(saveItem(activity)));
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save_article, 0);
        assertEquals("Monsoon arrives", helper.getSavedArticleDao().queryForId("s1").title);
        // After the save, the row is stored under the story id and the icon switches to saved.
        assertEquals(R.drawable.icn_saved, icon(saveItem(activity)));

        // A second screen on the same story reads the saved row, shows the saved icon, and
        // unsaving from it deletes the row and broadcasts the id.
        NewsDetailActivity reopened = open(false);
        assertEquals(R.drawable.icn_saved, icon(saveItem(reopened)));
        ((Toolbar) reopened.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save_article, 0);
        assertNull(helper.getSavedArticleDao().queryForId("s1"));
        assertEquals(R.drawable.icn_save, icon(saveItem(reopened)));
        waitUntil(() -> removed.contains("s1"));
    }

    @Test
    public void loggedOutLikeGoesToTheServerWithoutTokenAndUnlikeStaysLocal() throws Exception {
        DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        final NewsDetailActivity activity = open(false);
        assertEquals(R.drawable.icn_like, likeIcon(activity));

        // Logged out, a like is still sent, but without a token. The like is also recorded in the
        // local table, so a freshly opened screen shows it.
        Backend.click(activity.findViewById(R.id.video_like));
        RecordedRequest like = backend.take("stories/s1/like");
        assertNull(like.getHeader("Authorization"));
        waitUntil(() -> likeIcon(activity) == R.drawable.icn_liked);
        assertNotNull(helper.getNewsLikeDao().queryForId("s1"));
        assertEquals(R.drawable.icn_liked, likeIcon(open(false)));

        // The request count taken before the unlike proves that the unlike makes no server call
        // and only removes the local row.
        int sent = backend.requests.size();
        Backend.click(activity.findViewById(R.id.video_like));
        waitUntil(() -> likeIcon(activity) == R.drawable.icn_like);
        assertNull(helper.getNewsLikeDao().queryForId("s1"));
        assertEquals(sent, backend.requests.size());
    }

    @Test
    public void loggedInLikeAndUnlikeGoThroughTheServerWithTheToken() throws Exception {
        // Logging in before the screen opens makes every call below carry the bearer token. The
        // story is served as already liked.
        Backend.logIn(RuntimeEnvironment.getApplication(), "Asha", "tok1");
        backend.answer("GET stories/s1", 200, String.format(STORY, "true"));
        final NewsDetailActivity activity = open(false);
        assertEquals("Bearer tok1", backend.take("stories/s1").getHeader("Authorization"));
        assertEquals(R.drawable.icn_liked, likeIcon(activity));

        Backend.click(activity.findViewById(R.id.video_like));
        // Because the story starts liked, the first click sends a dislike and the second sends a
        // like.
        assertEquals("Bearer tok1", backend.take("stories/s1/dislike").getHeader("Authorization"));
        waitUntil(() -> likeIcon(activity) == R.drawable.icn_like);

        Backend.click(activity.findViewById(R.id.video_like));
        assertEquals("Bearer tok1", backend.take("stories/s1/like").getHeader("Authorization"));
        waitUntil(() -> likeIcon(activity) == R.drawable.icn_liked);
    }

    @Test
    public void shareSendsTheTitleAndTheDownloadLine() throws Exception {
        NewsDetailActivity activity = open(false);
        Backend.click(activity.findViewById(R.id.video_share));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start of the shared text is checked: the title, a blank line, then the download
        // line.
        assertTrue(text.startsWith("Monsoon arrives\n\nDownload SuddiTV app from Play Store"));
    }
}
