/*
 * Robolectric tests of the home screen's navigation drawer. A stubbed Backend answers the menu and
 * two category requests, HomeActivity is started, and the NavigationFragment's expandable list is
 * driven through real measured rows. The helpers turn group and child indexes into flat list
 * positions, so clicks go through performItemClick the way a tap would. Assertions then read the
 * checked flags on the adapter's menu items, the content tab titles, the started intents and the
 * views that follow broadcasts. Every test gets a fresh Backend in setUp, and tearDown shuts it
 * down.
 */
package in.telvonix.sudditv.home;

import static in.telvonix.sudditv.Backend.page;
import static in.telvonix.sudditv.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import in.telvonix.sudditv.Backend;
import in.telvonix.sudditv.R;
import in.telvonix.sudditv.aboutus.AboutUsActivity;
import in.telvonix.sudditv.login.model.User;
import in.telvonix.sudditv.menu.NavigationFragment;
import in.telvonix.sudditv.menu.adapter.NavigationExpandableListAdapter;
import in.telvonix.sudditv.menu.model.MenuItemResponse;
import in.telvonix.sudditv.network.AccessTokenHelper;
import in.telvonix.sudditv.news.NewsDetailActivity;
import in.telvonix.sudditv.savedarticle.activity.SavedArticleActivity;
import in.telvonix.sudditv.settings.SettingsActivity;
import in.telvonix.sudditv.video.VideoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * All four fields are reassigned in setUp before each test, so no view or server state carries
     * from one test to the next.
     */
    private Backend backend;
    private HomeActivity activity;
    private NavigationFragment navigation;
    private ExpandableListView menu;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        // The stubs are registered before startHome so the first requests already find answers.
        // The india page feeds the news tests and the clips page feeds the video-menu picks.
        backend.answer("GET menuitems", 200, backend.menu(false, true))
                .answer("GET categories/india", 200, page("p", 0, 3, 3))
                .answer("GET categories/clips", 200, page("v", 0, 2, 2));
        activity = Backend.startHome();
        // The fragment is declared in the activity layout, so it can be looked up by id once the
        // activity has started.
        navigation = (NavigationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_fragment);
        menu = navigation.mNavigationView;
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Group data is read from the adapter, not from row views, so it works for collapsed groups
     * too. The cast relies on the adapter handing out MenuItem objects as groups.
     */
    private MenuItemResponse.MenuItem group(int position) {
        return (MenuItemResponse.MenuItem) menu.getExpandableListAdapter().getGroup(position);
    }

    /**
     * ExpandableListView creates no child views until it has been measured and laid out, so every
     * call forces a 600x2000 pass first. getChildAt counts from the first visible row, so the flat
     * position is shifted by getFirstVisiblePosition. For example, flat 3 with first visible 0
     * gives child index 3.
     */
    private View row(int flatPosition) {
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 2000);
        return menu.getChildAt(flatPosition - menu.getFirstVisiblePosition());
    }

    private void clickGroup(int group) {
        // Flat positions count the children of expanded groups. If group 0 is open with two
        // children, group 1 sits at flat 3 rather than 1, which is why the position is recomputed
        // on every click.
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // ExpandableListView.performItemClick resolves the flat position itself and expands or
        // collapses the group, unless a group click listener consumes the click.
        menu.performItemClick(row(flat), flat, group);
    }

    private void expand(int group) {
        // A group click toggles the group, so an already open group is left alone instead of being
        // collapsed.
        if (!menu.isGroupExpanded(group)) clickGroup(group);
    }

    private void clickChild(int group, int child) {
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        menu.performItemClick(row(flat), flat, child);
    }

    /**
     * The titles are joined with commas, for example "India,World", so one string comparison
     * checks the names, their order and the tab count at once.
     */
    private String categoryTabs() {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(i > 0 ? "," : "").append(tabs.getTabAt(i).getText());
        return titles.toString();
    }

    @Test
    public void pickingItemsChecksThemAndSwapsOrScrollsTheCategoryTabs() throws Exception {
        // Right after start, the first menu item and its first category are both checked.
        assertTrue(group(0).isChecked && group(0).categories.get(0).isChecked);

        // Expanding a group flips its indicator.
        clickGroup(1);
        assertTrue(menu.isGroupExpanded(1));
        NavigationExpandableListAdapter.NavigationItemHolder holder =
                (NavigationExpandableListAdapter.NavigationItemHolder) row(menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1))).getTag();
        assertEquals(R.drawable.icn_collapse, shadowOf(holder.indicator.getDrawable()).getCreatedFromResId());

        // A child of another item: its check replaces the old one and the tabs swap.
        activity.drawer.openDrawer(GravityCompat.START);
        clickChild(1, 0);
        assertFalse(group(0).isChecked || group(0).categories.get(0).isChecked);
        assertTrue(group(1).isChecked && group(1).categories.get(0).isChecked);
        // The tabs are swapped asynchronously, so the test polls instead of asserting straight
        // away.
        waitUntil(() -> "Cricket".equals(categoryTabs()));
        waitUntil(() -> !activity.drawer.isDrawerOpen(GravityCompat.START));

        // The same item again only scrolls to the picked category.
        expand(0);
        clickChild(0, 1);
        // Moving back to item 0 from item 1 swaps the tabs back to its two categories.
        waitUntil(() -> "India,World".equals(categoryTabs()));
        clickChild(0, 0);
        clickChild(0, 1);
        // Picking child 0 and then child 1 of the item already shown moves the pager to index 1,
        // and the tab titles stay unchanged.
        waitUntil(() -> ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem() == 1);
        assertEquals("India,World", categoryTabs());

        // The VIDEOS tab shows the video menu; a pick there clears the news check.
        navigation.mTabs.getTabAt(1).select();
        assertEquals("Videos", group(0).title);
        assertEquals(4, menu.getExpandableListAdapter().getGroupCount());
        expand(0);
        clickChild(0, 0);
        waitUntil(() -> "Clips,Films,Music".equals(categoryTabs()));
        assertTrue(group(0).categories.get(0).isChecked);
        navigation.mTabs.getTabAt(0).select();
        // Back on the news menu, neither the first item nor its second category (the last news
        // pick) is still checked, because the video pick cleared them.
        assertFalse(group(0).isChecked || group(0).categories.get(1).isChecked);
    }

    @Test
    public void childlessItemsOpenTheirScreensAndCloseTheDrawer() throws Exception {
        // Groups 2, 3 and 4 are the childless items, and these are the screens they must open, in
        // the same order.
        Class<?>[] screens = {SavedArticleActivity.class, SettingsActivity.class, AboutUsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            activity.drawer.openDrawer(GravityCompat.START);
            clickGroup(2 + i);
            // getNextStartedActivity takes the intent off the queue, so each loop pass sees only
            // the intent from its own click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            waitUntil(() -> !activity.drawer.isDrawerOpen(GravityCompat.START));
        }
        // Robolectric does not launch started intents, so the about screen is built on its own to
        // check its text.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(about.getString(R.string.about_us), ((TextView) about.findViewById(R.id.detail_text)).getText().toString());
    }

    @Test
    public void loadingBarFollowsTheBroadcastsAndTheDrawerShowsTheUser() throws Exception {
        // The bar starts hidden. The action strings below must match what the activity's receiver
        // listens for.
        assertEquals(View.GONE, activity.mLoadingBar.getVisibility());
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        broadcasts.sendBroadcast(new Intent("downloading_categories"));
        waitUntil(() -> activity.mLoadingBar.getVisibility() == View.VISIBLE);
        broadcasts.sendBroadcast(new Intent("downloaded_categories"));
        waitUntil(() -> activity.mLoadingBar.getVisibility() == View.GONE);

        assertEquals("Welcome, Guest", navigation.mUserName.getText().toString());
        User user = new User();
        user.userId = "u1";
        user.username = "Asha";
        // The user is stored before the broadcast, so whatever handles the broadcast can read the
        // new name.
        AccessTokenHelper.storeUserInfo(activity, user);
        broadcasts.sendBroadcast(new Intent("user_logged_in"));
        waitUntil(() -> "Asha".equals(navigation.mUserName.getText().toString()));
    }

    @Test
    public void postClicksOpenTheStoryOrTheVideoWithTheStreamsAdFlag() throws Exception {
        ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("p1", story.getStringExtra("news_id"));
        assertTrue(story.getBooleanExtra("ads_enabled", false));

        navigation.mTabs.getTabAt(1).select();
        expand(0);
        clickChild(0, 0);
        // The list reloads in the background after the video pick, so the test waits until its
        // first row shows the video post.
        waitUntil(() -> {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recycler_view);
            return list.getChildCount() > 0 && ((TextView) list.getChildAt(0).findViewById(R.id.news_title)).getText().toString().equals("Post v0");
        });
        ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // A video row opens the video screen with both the video's id and its external video id as
        // extras.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("yt0", video.getStringExtra("youtube_video_id"));
        assertEquals("v0", video.getStringExtra("video_id"));
    }
}
