/*
 * Drives the settings screen on Robolectric: the version line, Twitter and Facebook login through
 * the login dialog, and logout after confirmation. setUp points twitter4j's OAuth endpoints at the
 * Backend mock server and then builds SettingsActivity, whose platform fragment tagged settings
 * every test works through. login opens the support DialogFragment, and twitterPage plays the
 * authorization page up to its callback and hands the result back. assertLoggedIn checks the
 * backend request and everything a login changes. clickPreference and LOGIN are also used by
 * PushAndTokenTest.
 */
package in.telvonix.sudditv.settings;

import static in.telvonix.sudditv.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;

import in.telvonix.sudditv.Backend;
import in.telvonix.sudditv.R;
import in.telvonix.sudditv.login.activity.TwitterWebViewActivity;
import in.telvonix.sudditv.login.service.LogoutService;
import in.telvonix.sudditv.network.AccessTokenHelper;
import in.telvonix.sudditv.util.Constants;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Login answer template: %s becomes the user name, and the app should then hold access token
     * a7 and refresh token r7, with expires 3600.
     */
    static final String LOGIN = "{\"data\":{\"user\":{\"_id\":\"u7\",\"name\":\"%s\"},\"expires\":3600,\"accessToken\":\"a7\",\"refreshToken\":\"r7\"}}";
    private Backend backend;
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    private SettingsFrament settings;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        String oauth = backend.server.url("/oauth/").toString();
        // These are set before the activity is built, so twitter4j requests, authorizes and
        // exchanges tokens against the mock server under /oauth/.
        System.setProperty("twitter4j.oauth.requestTokenURL", oauth + "request_token");
        System.setProperty("twitter4j.oauth.accessTokenURL", oauth + "access_token");
        System.setProperty("twitter4j.oauth.authorizationURL", oauth + "authorize");
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        settings = (SettingsFrament) activity.getFragmentManager().findFragmentByTag("settings");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** How many receivers, this test's and earlier ones', listen for a local broadcast's action. */
    @SuppressWarnings("unchecked")
    private int receivers(String action) throws Exception {
        // LocalBroadcastManager keeps its registrations in the private map mActions, keyed by
        // action, which only reflection can read.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        // Because the count includes earlier tests' receivers, callers compare two counts rather
        // than expect a fixed number.
        List<?> records = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(activity))).get(action);
        return records == null ? 0 : records.size();
    }

    /** Clicks a preference's row, as a tap on the settings list does. */
    static void clickPreference(SettingsFrament settings, String key) {
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        list.measure(0, 0);
        // Robolectric runs no layout pass by itself; measuring and laying out at 600 by 1200
        // pixels creates the row views, so child i is row i as long as the key's row falls inside
        // that height.
        list.layout(0, 0, 600, 1200);
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    private DialogFragment login() throws Exception {
        assertEquals("Login", settings.findPreference("account").getTitle());
        clickPreference(settings, "account");
        // The dialog is a support DialogFragment and may appear after the click returns, so the
        // test waits for the tag login.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("login") != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login");
    }

    private void assertLoggedIn(String name, DialogFragment dialog) throws Exception {
        // Any login ends with a POST under /api/auth/; taking it confirms the backend was asked
        // before the screen is checked.
        RecordedRequest token = backend.take("POST /api/auth/");
        waitUntil(() -> "Logout".equals(settings.findPreference("account").getTitle()));
        assertEquals("Logged In", Backend.snackbar(activity));
        assertFalse(dialog.isAdded());
        assertEquals(name, AccessTokenHelper.getUserName(activity));
        assertEquals("Bearer a7", AccessTokenHelper.getAccessToken(activity));
    }

    /** Taps Twitter in the login dialog and returns the authorization page's intent. */
    private Intent twitterPage(DialogFragment dialog) throws Exception {
        // Form-encoded OAuth answers: request token rt with secret rs, then access token at with
        // secret as for user 42.
        backend.answer("POST /oauth/request_token", 200, "oauth_token=rt&oauth_token_secret=rs&oauth_callback_confirmed=true")
                .answer("POST /oauth/access_token", 200, "oauth_token=at&oauth_token_secret=as&user_id=42&screen_name=asha");
        Backend.click(dialog.getView().findViewById(R.id.twitter_login));

        // The page's URL carries the request token rt, so it can only be opened for a result after
        // that answer, hence the wait.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;

        // The page reaches the callback with the verifier.
        TwitterWebViewActivity web = Robolectric.buildActivity(TwitterWebViewActivity.class, page).setup().get();
        WebView webView = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // Loading the callback URL must be intercepted (true) and must finish the page; its token
        // rt matches the request token, and v9 is the verifier.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "sudditv://twitter_callback?oauth_token=rt&oauth_verifier=v9"));
        assertTrue(web.isFinishing());
        // Robolectric does not deliver activity results itself, so the page's result code and
        // intent are handed back to the settings activity.
        shadowOf(activity).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        return page;
    }

    @Test
    public void twitterLoginGoesThroughTheAuthorizationPageToTheBackend() throws Exception {
        assertEquals("1.0", settings.findPreference("version").getSummary());
        backend.answer("POST auth/twitter/token", 200, String.format(LOGIN, "asha"));
        // Dropping the requests recorded so far leaves only this login's requests to take.
        backend.requests.clear();
        DialogFragment dialog = login();
        Intent page = twitterPage(dialog);
        // twitter4j keeps the first authorization host it was given, so only the path is checked.
        String url = page.getStringExtra(TwitterWebViewActivity.EXTRA_URL);
        assertTrue(url, url.endsWith("/oauth/authorize?oauth_token=rt"));

        RecordedRequest access = backend.take("access_token");
        // The access-token exchange is signed with the request token rt and posts the verifier v9
        // from the callback.
        assertTrue(access.getHeader("Authorization").contains("oauth_token=\"rt\""));
        assertEquals("oauth_verifier=v9", access.getBody().readUtf8());
        // The app forwards user 42 and the at/as pair from the access_token answer to its own
        // backend.
        assertEquals("user_id=42&oauth_token=at&oauth_token_secret=as", backend.take("twitter/token").getBody().readUtf8());
        assertLoggedIn("asha", dialog);
    }

    @Test
    public void aDialogClosedBeforeTheBackendRefusesTheLoginIsLeftAlone() throws Exception {
        backend.answer("POST auth/twitter/token", 401, "{\"meta\":{\"debugMessage\":\"Twitter token refused\"}}");
        backend.delay("POST auth/twitter/token", 300);
        DialogFragment dialog = login();
        twitterPage(dialog);
        backend.take("twitter/token");
        dialog.dismiss();
        // The 500 ms sleep gives the delayed 401 time to arrive after the dismissal; nothing may
        // throw, and the user stays logged out.
        Thread.sleep(500);
        waitUntil(() -> true);
        assertFalse(AccessTokenHelper.isLoggedIn(activity));
    }

    @Test
    public void facebookLoginSendsTheGeneratedTokenToTheBackend() throws Exception {
        backend.answer("POST auth/facebook/token", 200, String.format(LOGIN, "Facebook user"));
        DialogFragment dialog = login();
        Backend.click(dialog.getView().findViewById(R.id.facebook_login));
        String sent = backend.take("facebook/token").getBody().readUtf8();
        // The Facebook stub's LoginManager makes a random token starting with fb-, which the app
        // posts as access_token.
        assertTrue(sent, sent.startsWith("access_token=fb-"));
        assertLoggedIn("Facebook user", dialog);
    }

    @Test
    public void logoutAfterConfirmingClearsTheUserAndTheToken() throws Exception {
        Backend.logIn(activity, "Asha", "tok1");
        // Leaving and coming back adds no second logout receiver.
        int receivers = receivers(Constants.AppActions.LOGGED_OUT);
        controller.pause().stop().restart().start().resume();
        assertEquals(receivers, receivers(Constants.AppActions.LOGGED_OUT));
        assertEquals("Logout", settings.findPreference("account").getTitle());
        clickPreference(settings, "account");
        // Logout first asks for confirmation; the positive button accepts it.
        Backend.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        Intent logout = shadowOf(activity).getNextStartedService();
        assertEquals(LogoutService.class.getName(), logout.getComponent().getClassName());
        // Robolectric only records the started service, so LogoutService is run by hand.
        Robolectric.buildIntentService(LogoutService.class, logout).create().startCommand(0, 1);
        waitUntil(() -> "Login".equals(settings.findPreference("account").getTitle()));
        assertEquals("Logged Out", Backend.snackbar(activity));
        assertFalse(AccessTokenHelper.isLoggedIn(activity));
        assertEquals("Welcome, Guest", AccessTokenHelper.getUserName(activity));
    }
}
