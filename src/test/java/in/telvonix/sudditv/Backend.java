package in.telvonix.sudditv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import in.telvonix.sudditv.network.ServiceGenerator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A MockWebServer that answers by path (query left out), with the app's base URL pointed at it,
 * and a wait that runs the main looper until a condition holds.
 */
public class Backend {
    public final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> answers = new HashMap<>();

    public Backend() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse answer = answers.get(request.getMethod() + " " + request.getPath().split("\\?")[0]);
                return answer != null ? answer : new MockResponse().setResponseCode(404)
                        .setBody("{\"meta\":{\"debugMessage\":\"Not found\",\"code\":404}}");
            }
        });
        server.start();
        System.setProperty(ServiceGenerator.API_URL_PROPERTY, server.url("/api/").toString());
    }

    public Backend answer(String methodAndPath, int code, String body) {
        answers.put(methodAndPath.replace(" ", " /api/"), new MockResponse().setResponseCode(code).setBody(body));
        return this;
    }

    public String url(String path) {
        return server.url("/api/" + path).toString();
    }

    /** The recorded requests so far, in order, as "METHOD path". */
    public RecordedRequest take() throws InterruptedException {
        return server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            Thread.sleep(10);
        }
    }
}
