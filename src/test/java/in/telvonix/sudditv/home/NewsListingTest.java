/*
 * Robolectric tests of a category's news list: paging on scroll, pull to refresh, and the empty,
 * API-error and no-network states. A stubbed Backend answers page requests by path and records
 * every request line, so the tests can check which pages were fetched and when paging stops.
 * Helpers find the visible RecyclerView and the NewsListingFragment that owns it, so a refresh can
 * be called directly.
 */
package in.telvonix.sudditv.home;

import static in.telvonix.sudditv.Backend.page;
import static in.telvonix.sudditv.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import in.telvonix.sudditv.Backend;
import in.telvonix.sudditv.R;
import in.telvonix.sudditv.home.fragment.NewsListingFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsListingTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        // The pager may also build the neighboring World page, so it gets an answer too. Each test
        // adds its own india stubs.
        backend.answer("GET menuitems", 200, backend.menu(false, false))
                .answer("GET categories/world", 200, page("w", 0, 1, 1));
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private static RecyclerView list(HomeActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private static void scrollToEnd(RecyclerView list) {
        // Targets the last adapter position, then runs the main looper for five simulated seconds
        // so the smooth scroll finishes and scroll listeners fire.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private NewsListingFragment fragment(HomeActivity activity) {
        // Searches the content fragment's children for the one whose view holds the same
        // RecyclerView that findViewById returns. It throws if no child holds it.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.content_home)
                .getChildFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.recycler_view) == list(activity)) {
                return (NewsListingFragment) f;
            }
        }
        throw new AssertionError("no listing");
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTotalCount() throws Exception {
        // Query-specific stubs for the two pages: 10 items out of 12, then 2 more starting at skip
        // 10, so the list should stop at 12.
        backend.answer("GET categories/india?skip=0&limit=10", 200, page("p", 0, 10, 12))
                .answer("GET categories/india?skip=10&limit=10", 200, page("p", 10, 2, 12));
        HomeActivity activity = Backend.startHome();
        final RecyclerView list = list(activity);
        assertEquals(10, list.getAdapter().getItemCount());

        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        // The recorded request line carries the /api prefix and the full query string.
        assertTrue(backend.requests.contains("GET /api/categories/india?skip=10&limit=10"));

        // Paging stops once totalCount items are held.
        int sent = backend.requests.size();
        scrollToEnd(list);
        // Loading runs off the main thread, so the test sleeps briefly before checking that no new
        // request went out.
        Thread.sleep(200);
        assertEquals(sent, backend.requests.size());
    }

    @Test
    public void pullToRefreshStartsAgainFromTheFirstPage() throws Exception {
        backend.answer("GET categories/india?skip=0&limit=10", 200, page("p", 0, 10, 12));
        HomeActivity activity = Backend.startHome();
        // The startup requests are cleared, so the waits below can only be satisfied by the
        // refresh.
        backend.requests.clear();

        fragment(activity).onRefresh();
        waitUntil(() -> backend.requests.contains("GET /api/categories/india?skip=0&limit=10"));
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 10);
    }

    @Test
    public void emptyCategoryShowsNoData_apiErrorItsMessage_failedCallNoNetwork() throws Exception {
        backend.answer("GET categories/india", 200, page("p", 0, 0, 0))
                .answer("GET categories/world", 400, "{\"meta\":{\"debugMessage\":\"Category is closed\",\"code\":400}}");
        // An empty category never shows rows, so the test waits only for the list view, not for
        // rows.
        final HomeActivity activity = startBeforeRows();
        final TextView noData = (TextView) fragment(activity).getView().findViewById(R.id.no_data_view);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No data available", noData.getText().toString());

        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Moving to the World page loads the category that answers 400, and its debugMessage is
        // shown in a snackbar.
        waitUntil(() -> "Category is closed".equals(Backend.snackbar(activity)));

        // Shutting the server down makes the refresh call fail, which should switch the no-data
        // text to the network message.
        backend.shutdown();
        fragment(activity).onRefresh();
        waitUntil(() -> noData.getVisibility() == View.VISIBLE && "No network connection".equals(noData.getText().toString()));
    }

    /** Starts HomeActivity and waits only for the first listing's view. */
    private static HomeActivity startBeforeRows() throws Exception {
        final HomeActivity activity = org.robolectric.Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.recycler_view) != null);
        return activity;
    }
}
