/*
 * Drives the real home screen against an external backend and prints what it shows. The
 * redirecting system properties are set first, before the activity exists. The main looper then
 * runs until the listing has rows, and each screen area is read in turn into one text block. The
 * picture is drawn last, so a graphics failure can cost only the image and never the printed
 * report.
 */
package in.telvonix.sudditv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import in.telvonix.sudditv.home.HomeActivity;
import in.telvonix.sudditv.menu.NavigationFragment;
import in.telvonix.sudditv.menu.model.MenuItemCategory;
import in.telvonix.sudditv.menu.model.MenuItemResponse;
import in.telvonix.sudditv.network.ServiceGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (not a test: `mvn test` leaves it out; README runs it with the stub
 * backend). Points the app and twitter4j at the backend ("sudditv.backend", default
 * http://127.0.0.1:8080), opens HomeActivity, waits for the menu and the first listing, prints what
 * the screen shows and saves it as target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1100dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // With the property unset, the run falls back to the local stub and needs no arguments.
        String backend = System.getProperty("sudditv.backend", "http://127.0.0.1:8080");
        // Set before the activity is created below, so its requests go to the backend; "/api/"
        // matches the prefix the Backend helper serves under.
        System.setProperty(ServiceGenerator.API_URL_PROPERTY, backend + "/api/");
        // All four twitter4j OAuth endpoints point at the same backend under /oauth/.
        System.setProperty("twitter4j.oauth.requestTokenURL", backend + "/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", backend + "/oauth/authorize");
        System.setProperty("twitter4j.oauth.authenticationURL", backend + "/oauth/authenticate");
        System.setProperty("twitter4j.oauth.accessTokenURL", backend + "/oauth/access_token");

        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits on laid-out children rather than the adapter's count, so at least one row exists
        // as a view before its texts are read. waitUntil throws after about ten seconds.
        Backend.waitUntil(() -> {
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
            return list != null && list.getChildCount() > 0;
        });

        StringBuilder screen = new StringBuilder();
        screen.append("Toolbar: ").append(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle()).append('\n');
        // The drawer's user name, tabs and menu are read straight from NavigationFragment's view
        // fields rather than searched in the view tree.
        NavigationFragment navigation = (NavigationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_fragment);
        screen.append("Drawer: ").append(navigation.mUserName.getText()).append("\n  tabs:");
        for (int i = 0; i < navigation.mTabs.getTabCount(); i++) screen.append(' ').append(navigation.mTabs.getTabAt(i).getText());
        ExpandableListAdapter menu = navigation.mNavigationView.getExpandableListAdapter();
        // Each group prints as "* " when checked or "- " otherwise, then its title and its
        // categories after ": " separated by ", ", for example "- Sports: Cricket".
        for (int g = 0; g < menu.getGroupCount(); g++) {
            MenuItemResponse.MenuItem item = (MenuItemResponse.MenuItem) menu.getGroup(g);
            screen.append("\n  ").append(item.isChecked ? "* " : "- ").append(item.title);
            for (int c = 0; c < menu.getChildrenCount(g); c++) {
                screen.append(c == 0 ? ": " : ", ").append(((MenuItemCategory) menu.getChild(g, c)).title);
            }
        }
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        screen.append("\nCategory tabs:");
        // The selected tab is wrapped in brackets, so tabs India and World with India selected
        // print as " [India] World".
        for (int i = 0; i < tabs.getTabCount(); i++) screen.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText()).append(i == tabs.getSelectedTabPosition() ? "]" : "");
        screen.append("\nFirst listing:");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.news_title);
            TextView date = (TextView) row.findViewById(R.id.news_date);
            // Rows without a news_title view are skipped, so only post rows are listed.
            if (title != null) screen.append("\n  ").append(title.getText()).append(" | ").append(date.getText());
        }
        System.out.println("\n===== Home screen =====\n" + screen + "\n=======================");

        try {
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which follows the w411dp-h1100dp
            // qualifiers.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/home-screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved as " + png.getPath());
        } catch (Throwable e) {
            System.out.println("No screenshot: Robolectric's NATIVE graphics mode does not work here (" + e + ")");
        }
    }
}
