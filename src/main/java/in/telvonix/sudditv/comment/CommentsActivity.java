/*
 * Shows and posts comments for one item named by the "id" and "type" extras. onCreate wires the
 * views and adapter, then starts downloadComments, which fills the adapter through a Retrofit call
 * kept in mCall so onDestroy can cancel it. The send button trims the text and fetches an access
 * token through AccessTokenHelper. It hands that token, or null when none is available, to
 * postComment, and a successful post clears the text box and downloads the list again. Server
 * errors appear as a snackbar with the parsed debug message; network failures appear as the
 * no-network text or snackbar.
 */
package in.telvonix.sudditv.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.comment.model.Comment;
import in.telvonix.sudditv.comment.model.CommentResponse;
import in.telvonix.sudditv.comment.model.CommentsListResponse;
import in.telvonix.sudditv.network.APIError;
import in.telvonix.sudditv.network.APIErrorUtil;
import in.telvonix.sudditv.network.AccessTokenHelper;
import in.telvonix.sudditv.network.Api;
import in.telvonix.sudditv.network.OnAccessTokenListener;
import in.telvonix.sudditv.network.ServiceGenerator;
import in.telvonix.sudditv.util.UiHelper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the comments of the story, photo or video given by the "id" and "type" extras, and posts
 * a new one with the user's access token.
 */
public class CommentsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Together with mType, this picks which one of the story, photo or video query parameters
     * carries the id; both come from the launch intent and stay fixed for the activity's life.
     */
    private String mId;
    private String mType;
    private ArrayAdapter<Comment> mAdapter;
    private ProgressBar mLoadingBar;
    private TextView mNoDataView;
    private EditText mCommentText;
    /**
     * Holds the latest list download so onDestroy can cancel it.
     */
    private Call<CommentsListResponse> mCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.comments);

        // If "type" is missing or matches none of Comment.STORY, PHOTO or VIDEO, idFor returns
        // null for all three and no id is sent.
        mId = getIntent().getStringExtra("id");
        mType = getIntent().getStringExtra("type");
        mLoadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        mNoDataView = (TextView) findViewById(R.id.no_data);
        mCommentText = (EditText) findViewById(R.id.comment_text);
        findViewById(R.id.send).setOnClickListener(this);

        mAdapter = new CommentsAdapter(this);
        ((ListView) findViewById(R.id.comment_list)).setAdapter(mAdapter);
        downloadComments();
    }

    /**
     * Only the id matching the type is sent; the others stay null and are left out of the query.
     */
    private String idFor(String type) {
        // Example: with mType equal to Comment.PHOTO, idFor(Comment.PHOTO) returns mId while the
        // story and video calls return null, so only the photo id reaches the request.
        return type.equals(mType) ? mId : null;
    }

    private void downloadComments() {
        mLoadingBar.setVisibility(View.VISIBLE);
        Api api = ServiceGenerator.createService(Api.class);
        // Each download replaces mCall, so the refresh after a post becomes the call that
        // onDestroy cancels.
        mCall = api.getStoryComments(idFor(Comment.STORY), idFor(Comment.PHOTO), idFor(Comment.VIDEO));
        mCall.enqueue(new Callback<CommentsListResponse>() {
            @Override
            public void onResponse(Call<CommentsListResponse> call, Response<CommentsListResponse> response) {
                mLoadingBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    // Clearing before adding makes the refresh after a post replace the rows
                    // instead of appending them again.
                    mAdapter.clear();
                    mAdapter.addAll(response.body().comments);
                    // The same view also shows the network error text, so its text is reset here
                    // before it is shown for an empty list.
                    mNoDataView.setText(R.string.no_data_available);
                    mNoDataView.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    // parseError falls back to an APIError without meta when the error body can't
                    // be read, so a snackbar is still shown.
                    APIError error = APIErrorUtil.parseError(response);
                    UiHelper.showSnackBar(mNoDataView, error.getDebugMessage());
                }
            }

            @Override
            public void onFailure(Call<CommentsListResponse> call, Throwable t) {
                // Cancelling in onDestroy also ends up here; the check keeps the views from being
                // changed after the activity is gone.
                if (!call.isCanceled()) {
                    mLoadingBar.setVisibility(View.INVISIBLE);
                    mNoDataView.setText(R.string.no_network);
                    mNoDataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The send button; an empty comment is not posted.
     */
    @Override
    public void onClick(View v) {
        // Because of the trim, a comment made only of spaces counts as empty and is not sent.
        final String comment = mCommentText.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        // The bar stays visible until one of postComment's callbacks hides it.
        mLoadingBar.setVisibility(View.VISIBLE);
        AccessTokenHelper.getAccessToken(this, new OnAccessTokenListener() {
            @Override
            public void OnAccessTokenAvailable(String accessToken) {
                postComment(accessToken, comment);
            }

            @Override
            public void OnAccessTokenError() {
                // Without a token the comment is still posted; createService then adds no
                // Authorization header.
                postComment(null, comment);
            }
        });
    }

    private void postComment(String accessToken, String comment) {
        Api api = ServiceGenerator.createService(Api.class, accessToken);
        // The type goes along with the same single-id pattern that the download uses.
        api.postComment(mType, idFor(Comment.STORY), idFor(Comment.PHOTO), idFor(Comment.VIDEO), comment)
                .enqueue(new Callback<CommentResponse>() {
                    @Override
                    public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                        mLoadingBar.setVisibility(View.INVISIBLE);
                        if (response.isSuccessful()) {
                            // Emptying the box and downloading again makes the new comment show up
                            // in the list.
                            mCommentText.setText("");
                            downloadComments();
                        } else {
                            APIError error = APIErrorUtil.parseError(response);
                            UiHelper.showSnackBar(mNoDataView, error.getDebugMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<CommentResponse> call, Throwable t) {
                        mLoadingBar.setVisibility(View.INVISIBLE);
                        // An IOException means the network failed and gets the fixed no-network
                        // text; any other failure shows its own message.
                        if (t instanceof IOException) {
                            UiHelper.showSnackBar(mNoDataView, R.string.no_network);
                        } else {
                            UiHelper.showSnackBar(mNoDataView, t.getMessage());
                        }
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling sends the pending download to onFailure with isCanceled true, and that
        // callback then leaves the views alone.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * Two-line rows: the commenter's name above the comment.
     */
    private static class CommentsAdapter extends ArrayAdapter<Comment> {

        /**
         * The platform two-line row is used. Passing text1 lets the base getView find a TextView;
         * getView below then overwrites both lines.
         */
        CommentsAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // A comment without a commenter shows an empty name line instead of failing.
            Comment comment = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(comment.commenter != null ? comment.commenter.name : "");
            ((TextView) view.findViewById(android.R.id.text2)).setText(comment.comment);
            return view;
        }
    }
}
