/*
 * Starts HomeActivity against a stubbed menu and an empty first category, then checks the startup
 * layout. The test waits until the content tabs exist, then reads the drawer's two tabs, the five
 * menu groups in order, and the content tab titles taken from the first item's categories.
 */
package in.telvonix.sudditv.home;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.widget.ExpandableListView;

import in.telvonix.sudditv.Backend;
import in.telvonix.sudditv.R;
import in.telvonix.sudditv.menu.NavigationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void startShowsDrawerTabsMenuAndFirstItemsCategories() throws Exception {
        // The india category answers with no posts and a totalCount of 0, so only the tabs and the
        // menu are under test here.
        backend.answer("GET menuitems", 200, backend.menu(false, false))
                .answer("GET categories/india", 200, "{\"data\":[],\"pagination\":{\"totalCount\":0}}");

        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The content tabs appear only after the menu response is handled, so the test polls until
        // there are two.
        Backend.waitUntil(() -> activity.findViewById(R.id.sliding_tabs) != null
                && ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabCount() == 2);

        NavigationFragment navigation = (NavigationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_fragment);
        assertEquals(2, navigation.mTabs.getTabCount());
        assertEquals("NEWS", navigation.mTabs.getTabAt(0).getText());
        assertEquals("VIDEOS", navigation.mTabs.getTabAt(1).getText());

        ExpandableListView menu = navigation.mNavigationView;
        // The expected group titles, in adapter order. The last three are the childless screens.
        String[] titles = {"Top News", "Sports", "Saved", "Settings", "About"};
        assertEquals(titles.length, menu.getExpandableListAdapter().getGroupCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((in.telvonix.sudditv.menu.model.MenuItemResponse.MenuItem)
                    menu.getExpandableListAdapter().getGroup(i)).title);
        }

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        // The content tabs come from the first menu item's categories, in the order they are
        // listed.
        assertEquals("India", tabs.getTabAt(0).getText());
        assertEquals("World", tabs.getTabAt(1).getText());
    }
}
