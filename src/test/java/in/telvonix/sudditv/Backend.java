package in.telvonix.sudditv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import in.telvonix.sudditv.home.HomeActivity;
import in.telvonix.sudditv.login.model.LoginResponse;
import in.telvonix.sudditv.network.AccessTokenHelper;

import in.telvonix.sudditv.network.ServiceGenerator;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;

/**
 * A MockWebServer that answers by path (query left out), with the app's base URL pointed at it,
 * and a wait that runs the main looper until a condition holds.
 */
public class Backend {
    public final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> answers = new HashMap<>();
    /** Every request so far as "METHOD path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public Backend() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Each request is recorded before lookup, so unanswered (404) requests show here
                // too.
                requests.add(request.getMethod() + " " + request.getPath());
                // The exact path with its query is tried first, then the path without it. A
                // query-specific answer therefore wins over the general one, and "GET
                // /api/comments?story=s1" falls back to the "GET comments" answer.
                MockResponse answer = answers.get(request.getMethod() + " " + request.getPath());
                if (answer == null) answer = answers.get(request.getMethod() + " " + request.getPath().split("\\?")[0]);
                // Unanswered paths get a 404 whose body has the same meta shape as the app's error
                // responses.
                return answer != null ? answer : new MockResponse().setResponseCode(404)
                        .setBody("{\"meta\":{\"debugMessage\":\"Not found\",\"code\":404}}");
            }
        });
        server.start();
        // This is set after start(), because only then does the URL carry the server's port. The
        // app must read the property after this point.
        System.setProperty(ServiceGenerator.API_URL_PROPERTY, server.url("/api/").toString());
    }

    public Backend answer(String methodAndPath, int code, String body) {
        // This replaces any earlier answer for the same key. Tests rely on it to change a response
        // partway through.
        answers.put(key(methodAndPath), new MockResponse().setResponseCode(code).setBody(body));
        return this;
    }

    /** The menu: two news items (the first with two categories), a video item and three others. */
    public String menu(boolean youtube, boolean advertise) {
        return "{\"data\":["
                + "{\"type\":\"news\",\"title\":\"Top News\",\"categories\":["
                + "{\"title\":\"India\",\"contentURL\":\"" + url("categories/india") + "\"},"
                + "{\"title\":\"World\",\"contentURL\":\"" + url("categories/world") + "\"}]},"
                + "{\"type\":\"news\",\"title\":\"Sports\",\"categories\":["
                + "{\"title\":\"Cricket\",\"contentURL\":\"" + url("categories/cricket") + "\"}]},"
                + "{\"type\":\"video\",\"title\":\"Videos\",\"categories\":["
                + "{\"title\":\"Clips\",\"contentURL\":\"" + url("categories/clips") + "\"},"
                + "{\"title\":\"Films\",\"contentURL\":\"" + url("categories/films") + "\"},"
                + "{\"title\":\"Music\",\"contentURL\":\"" + url("categories/music") + "\"}]},"
                + "{\"type\":\"favorites\",\"title\":\"Saved\",\"categories\":[]},"
                + "{\"type\":\"settings\",\"title\":\"Settings\",\"categories\":[]},"
                + "{\"type\":\"about\",\"title\":\"About\",\"categories\":[]}],"
                + "\"stream\":{\"hls\":\"" + url("live.m3u8") + "\",\"youtube\":" + youtube
                + ",\"advertise\":" + advertise + "}}";
    }

    /** "GET menuitems" is under the app's /api/; "POST /oauth/..." stands as given. */
    private static String key(String methodAndPath) {
        // "GET menuitems" becomes "GET /api/menuitems". Every space is replaced, so only a single
        // space between method and path is expected.
        return methodAndPath.contains(" /") ? methodAndPath : methodAndPath.replace(" ", " /api/");
    }

    /** Delays the body of an answer, as a slower server would. */
    public void delay(String methodAndPath, long millis) {
        // The answer must already exist, or this throws NullPointerException. The delay stays on
        // that MockResponse for every later request it answers.
        answers.get(key(methodAndPath)).setBodyDelay(millis, TimeUnit.MILLISECONDS);
    }

    /** A listing page of posts "from" to "from + count - 1" ("p3"...), videos when a prefix is "v". */
    public static String page(String prefix, int from, int count, int totalCount) {
        StringBuilder items = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            // The day digit is 1 + i % 9, always a single digit from 1 to 9. For example, i = 13
            // gives day 5.
            items.append(i > from ? "," : "").append("{\"_id\":\"").append(prefix).append(i)
                    .append("\",\"title\":\"Post ").append(prefix).append(i)
                    .append("\",\"createdTimestamp\":\"2026-12-0").append(1 + i % 9).append("T10:00:00.000Z\"")
                    .append(prefix.equals("v") ? ",\"videoId\":\"yt" + i + "\"" : "").append("}");
        }
        // totalCount is independent of count, so a page can claim more posts than it holds.
        return "{\"data\":[" + items + "],\"pagination\":{\"totalCount\":" + totalCount + "}}";
    }

    public String url(String path) {
        return server.url("/api/" + path).toString();
    }

    /** The next recorded request whose request line contains the given text, running the main looper while it waits. */
    public RecordedRequest take(String text) throws InterruptedException {
        // The wait lasts 5 s, and null means no match. Requests that do not match are taken off
        // the queue and cannot be taken again.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Running posted main-thread work lets the app go on to send the request being waited
            // for.
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(10, TimeUnit.MILLISECONDS);
            if (request != null && request.getRequestLine().contains(text)) return request;
        }
        return null;
    }

    /** Starts HomeActivity and waits until the menu and the first listing have loaded. */
    public static HomeActivity startHome() throws Exception {
        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first listing counts as loaded once the list exists and its adapter holds at least
        // one item.
        waitUntil(() -> activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        return activity;
    }

    /**
     * Clicks a view and runs the main looper, which also lets a ButterKnife click listener accept
     * the next click (its debounce is released by a posted task).
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The toolbar's save item of a story or video screen. */
    public static MenuItem saveItem(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.save_article);
    }

    /** The drawable resource an icon was made from. */
    public static int icon(MenuItem item) {
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    /** Stores a logged-in user with a fresh access token, as TokenWriter does after a login. */
    public static void logIn(Context context, String name, String accessToken) {
        // The token expires in 3600 s. The user id is "u-" + name and the refresh token is "r-" +
        // the access token.
        LoginResponse login = new Gson().fromJson("{\"data\":{\"user\":{\"_id\":\"u-" + name + "\",\"name\":\"" + name
                + "\"},\"expires\":3600,\"accessToken\":\"" + accessToken + "\",\"refreshToken\":\"r-" + accessToken + "\"}}", LoginResponse.class);
        AccessTokenHelper.storeUserInfo(context, login.data.user);
        AccessTokenHelper.storeTokenInfo(context, login);
    }

    /** The text of the snackbar shown in the activity, or null. */
    public static String snackbar(Activity activity) {
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s. The condition is checked before the deadline in every round, so a
        // condition already true never fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The host's clock moves with the wait, so frames (and the menus they build) come as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            // The real sleep gives network threads time to deliver their responses to the main
            // looper.
            Thread.sleep(10);
        }
    }
}
