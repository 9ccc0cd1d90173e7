/*
 * Tests CommentsActivity against the Backend stub. The cases cover listing a story's or a video's
 * comments, posting with the stored bearer token, not posting empty text and showing a server
 * refusal. Each test gets a new server in setUp, preloaded with a one-comment GET answer, and
 * shuts it down afterwards. An answer set mid-test replaces the earlier one for the same method
 * and path, which is how a reload after posting returns a longer list.
 */
package in.telvonix.sudditv.comment;

import static in.telvonix.sudditv.Backend.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import in.telvonix.sudditv.Backend;
import in.telvonix.sudditv.R;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * %s takes further comment objects, each starting with a comma; an empty argument leaves
     * Asha's single comment.
     */
    private static final String COMMENTS = "{\"data\":[{\"comment\":\"Good news.\",\"commenter\":{\"name\":\"Asha\"}}%s]}";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        backend.answer("GET comments", 200, String.format(COMMENTS, ""));
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Builds the activity from an intent with both extras and waits until its adapter holds at
     * least one comment, so callers always see a loaded list.
     */
    private static CommentsActivity open(String type, String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("id", id).putExtra("type", type);
        final CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        waitUntil(() -> ((ListView) activity.findViewById(R.id.comment_list)).getAdapter().getCount() > 0);
        return activity;
    }

    private static String row(CommentsActivity activity, int position, int line) {
        ListView list = (ListView) activity.findViewById(R.id.comment_list);
        // Asks the adapter for a fresh view of the row instead of reading a laid-out child, so no
        // layout pass is needed.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(line)).getText().toString();
    }

    @Test
    public void listsAStorysCommentsAndPostsANewOneWithTheToken() throws Exception {
        // A session is stored before the activity opens so the post can carry its token.
        Backend.logIn(RuntimeEnvironment.getApplication(), "Ravi", "tok1");
        final CommentsActivity activity = open("story", "s1");
        // take also runs the main looper and gives null after five seconds, which would fail this
        // line.
        assertEquals("GET /api/comments?story=s1 HTTP/1.1", backend.take("comments").getRequestLine());
        assertEquals("Asha", row(activity, 0, android.R.id.text1));
        assertEquals("Good news.", row(activity, 0, android.R.id.text2));

        // Both answers are replaced before sending: the post succeeds, and the reload that follows
        // returns two comments.
        backend.answer("POST comments", 200, "{\"data\":{\"_id\":\"c9\"}}")
                .answer("GET comments", 200, String.format(COMMENTS, ",{\"comment\":\"Stay safe\",\"commenter\":{\"name\":\"Ravi\"}}"));
        ((TextView) activity.findViewById(R.id.comment_text)).setText("Stay safe");
        activity.findViewById(R.id.send).performClick();
        RecordedRequest post = backend.take("POST /api/comments");
        assertEquals("Bearer tok1", post.getHeader("Authorization"));
        // The body is form-encoded with the type first, the id under the type's name, and the
        // space in the comment written as %20.
        assertEquals("contentType=story&story=s1&comment=Stay%20safe", post.getBody().readUtf8());
        final ListView list = (ListView) activity.findViewById(R.id.comment_list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Ravi", row(activity, 1, android.R.id.text1));
        // A successful post leaves the input empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.comment_text)).getText().toString());
    }

    @Test
    public void videoCommentsAskOnlyForTheVideo_emptyIsNotPosted_refusalShowsTheMessage() throws Exception {
        final CommentsActivity activity = open("video", "v1");
        assertEquals("GET /api/comments?video=v1 HTTP/1.1", backend.take("comments").getRequestLine());

        // With an empty input, the click must send nothing. The sleep and a single looper pass
        // give any stray request time to arrive before the count is checked.
        activity.findViewById(R.id.send).performClick();
        Thread.sleep(200);
        waitUntil(() -> true);
        // Only the initial GET is recorded.
        assertEquals(1, backend.requests.size());

        // A 401 whose meta carries a debugMessage; that message is what the snackbar is expected
        // to show.
        backend.answer("POST comments", 401, "{\"meta\":{\"debugMessage\":\"Login required\",\"code\":401}}");
        ((TextView) activity.findViewById(R.id.comment_text)).setText("Hello");
        activity.findViewById(R.id.send).performClick();
        waitUntil(() -> "Login required".equals(Backend.snackbar(activity)));
        // The refused post still carried the video type and id in its body.
        RecordedRequest post = backend.take("POST /api/comments");
        assertEquals("contentType=video&video=v1&comment=Hello", post.getBody().readUtf8());
    }
}
