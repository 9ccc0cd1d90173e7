/*
 * Exercises the live-TV entry point, both stream players and the ad placements on the home and
 * story screens against the Backend stub. The menu's stream flags choose the path. With youtube
 * false the banner opens the HLS player with the stream URL, and with youtube true it opens the
 * YouTube live screen. advertise true turns on banners, native ad rows and the interstitial. Each
 * test starts a server whose India category returns fourteen posts and whose live URL returns a
 * one-variant playlist. The h3000dp screen lets every row be laid out at once.
 */
package in.telvonix.sudditv.hls;

import static in.telvonix.sudditv.Backend.page;
import static in.telvonix.sudditv.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import in.telvonix.sudditv.Backend;
import in.telvonix.sudditv.R;
import in.telvonix.sudditv.home.HomeActivity;
import in.telvonix.sudditv.home.fragment.PostsFragment;
import in.telvonix.sudditv.news.NewsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class LiveTvAndAdsTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        backend.answer("GET categories/india", 200, page("p", 0, 14, 14))
                .answer("GET live.m3u8", 200, "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow.m3u8\n");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void liveTvBannerOpensTheHlsPlayerOnlyOnceTheMenuHasLoaded() throws Exception {
        backend.answer("GET menuitems", 200, backend.menu(false, true));
        // Only create() runs, so the menu has not loaded yet, and launching live TV must start
        // nothing.
        HomeActivity early = Robolectric.buildActivity(HomeActivity.class).create().get();
        early.OnLaunchLiveTV();
        assertNull(shadowOf(early).getNextStartedActivity());

        // A second, fully set-up activity waits for the menu before the banner is clicked.
        HomeActivity home = Backend.startHome();
        Backend.click(home.findViewById(R.id.livetv_bg));
        // The player is started for a result so home can act on its return.
        Intent live = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(in.telvonix.sudditv.hls.activity.LiveTvActvity.class.getName(), live.getComponent().getClassName());
        assertEquals(backend.url("live.m3u8"), live.getStringExtra("live_tv_url"));

        // The player buffers, then plays; play/pause toggles.
        backend.delay("GET live.m3u8", 500);
        // The half-second body delay keeps the player buffering long enough for the loading bar to
        // be seen right after setup.
        ActivityController<in.telvonix.sudditv.hls.activity.LiveTvActvity> controller =
                Robolectric.buildActivity(in.telvonix.sudditv.hls.activity.LiveTvActvity.class, live).setup();
        final ExoplayerFragment player = (ExoplayerFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(View.VISIBLE, player.mLoadingBar.getVisibility());
        waitUntil(() -> player.mLoadingBar.getVisibility() == View.GONE);
        assertEquals(View.GONE, player.mRetryContainer.getVisibility());
        assertEquals(View.GONE, player.mVideoThumb.getVisibility());
        // The first click shows the play icon and the second brings the pause icon back.
        Backend.click(player.mPlayPause);
        assertEquals(android.R.drawable.ic_media_play, shadowOf(player.mPlayPause.getDrawable()).getCreatedFromResId());
        Backend.click(player.mPlayPause);
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(player.mPlayPause.getDrawable()).getCreatedFromResId());

        // Leaving releases the player and reports OK; home then shows its interstitial.
        controller.get().onBackPressed();
        // Taking the lifecycle through to destroy must detach the player from its view.
        controller.pause().stop().destroy();
        assertNull(player.simpleExoPlayerView.getPlayer());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        // Robolectric does not deliver the result by itself, so it is handed back to home here.
        shadowOf(home).receiveResult(live, Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aStreamErrorShowsRetryWhichTriesAgain() throws Exception {
        // A 404 playlist makes playback fail; the intent is built directly, so no menu is needed.
        backend.answer("GET live.m3u8", 404, "");
        Intent live = new Intent(RuntimeEnvironment.getApplication(), in.telvonix.sudditv.hls.activity.LiveTvActvity.class)
                .putExtra("live_tv_url", backend.url("live.m3u8"));
        final ExoplayerFragment player = (ExoplayerFragment) Robolectric.buildActivity(in.telvonix.sudditv.hls.activity.LiveTvActvity.class, live)
                .setup().get().getSupportFragmentManager().findFragmentById(R.id.content);
        waitUntil(() -> player.mRetryContainer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, player.mLoadingBar.getVisibility());

        // The playlist now answers, so the retry view hides at once, and the thumb hides once the
        // stream prepares.
        backend.answer("GET live.m3u8", 200, "#EXTM3U\n");
        Backend.click(player.mRetry);
        assertEquals(View.GONE, player.mRetryContainer.getVisibility());
        waitUntil(() -> player.mVideoThumb.getVisibility() == View.GONE);
    }

    @Test
    public void youTubeStreamPlaysTheLiveVideoThroughTheYouTubePlayer() throws Exception {
        backend.answer("GET menuitems", 200, backend.menu(true, false));
        HomeActivity home = Backend.startHome();
        home.OnLaunchLiveTV();
        Intent live = shadowOf(home).getNextStartedActivity();
        // Same simple class name in another package: the YouTube path uses the livetv activity,
        // not the hls one.
        assertEquals(in.telvonix.sudditv.livetv.activity.LiveTvActvity.class.getName(), live.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(in.telvonix.sudditv.livetv.activity.LiveTvActvity.class, live).setup().get();
        // One looper pass lets the player fragment attach.
        waitUntil(() -> true);
        // The player container's first child is a TextView naming the video it loads, compared
        // here with the live_tv_video_id string.
        TextView screen = (TextView) ((ViewGroup) activity.findViewById(R.id.youtube_player)).getChildAt(0);
        assertEquals("YouTube: " + activity.getString(R.string.live_tv_video_id), screen.getText().toString());
    }

    @Test
    public void adsShowWhenTheStreamAdvertises() throws Exception {
        backend.answer("GET menuitems", 200, backend.menu(false, true));
        final HomeActivity home = Backend.startHome();
        // The banner container shows only once the menu says advertise.
        waitUntil(() -> home.adViewContainer.getVisibility() == View.VISIBLE);
        assertTrue(home.adViewContainer.getChildAt(0) instanceof AdView);

        // Native ad rows at every fifth row; the posts around them keep their order, the last included.
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
        // Seventeen rows: fourteen posts plus ads at positions 5, 10 and 15, so p13 lands at 16.
        waitUntil(() -> list.getAdapter().getItemCount() == 17 && list.getChildCount() == 17);
        assertEquals("Post p13", text(list.getChildAt(16), R.id.news_title));
        ViewGroup ad = (ViewGroup) list.getChildAt(5);
        assertEquals("Blank ad", text(ad, R.id.native_ad_title));
        assertEquals("Open", text(ad, R.id.native_ad_call_to_action));
        assertEquals("Post p4", text(list.getChildAt(4), R.id.news_title));
        assertEquals("Post p5", text(list.getChildAt(6), R.id.news_title));
        // Position 11 comes after the ad at 10, so it holds p9, which shows that ad rows shift
        // posts rather than covering them.
        list.getChildAt(11).performClick();
        assertEquals("p9", shadowOf(home).getNextStartedActivityForResult().intent.getStringExtra("news_id"));

        // A row filled less than 30 minutes ago is not filled again.
        PostsFragment listing = (PostsFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_home)
                .getChildFragmentManager().getFragments().get(0);
        ((TextView) ad.findViewById(R.id.native_ad_title)).setText("old");
        // The ad was filled moments ago, so this call keeps the altered title.
        listing.loadNativeAd(ad);
        assertEquals("old", text(ad, R.id.native_ad_title));
        // Backdating the ad_last_load_time tag by 31 minutes makes the next call fill the row
        // again.
        ad.setTag(R.id.ad_last_load_time, System.currentTimeMillis() - 31 * DateUtils.MINUTE_IN_MILLIS);
        listing.loadNativeAd(ad);
        assertEquals("Blank ad", text(ad, R.id.native_ad_title));

        // The interstitial comes on the return from a detail screen after five post clicks.
        for (int i = 0; i < 3; i++) list.getChildAt(0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(detail, Activity.RESULT_OK, null);
        assertNull(ShadowDialog.getLatestDialog());
        // The fifth post click, after which the next OK result shows the interstitial.
        list.getChildAt(0).performClick();
        shadowOf(home).receiveResult(detail, Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aStoryBannerIsHiddenWhenItFailsToLoad() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the story screen report that there is no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("news_id", "s1");
        final NewsDetailActivity story = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // The container holds one AdView after setup, and the failed load then hides the
        // container.
        assertEquals(1, story.adViewContainer.getChildCount());
        waitUntil(() -> story.adViewContainer.getVisibility() == View.GONE);
        assertEquals("No network connection", ((TextView) story.findViewById(R.id.no_data)).getText().toString());
    }
}
