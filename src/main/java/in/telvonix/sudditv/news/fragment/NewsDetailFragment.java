/*
 * Shows one news story whose id arrives in the "news_id" argument. Once the activity is created,
 * it checks connectivity, gets an access token when the user is logged in and fetches the story
 * detail. The response fills the header, body, like icon and save icon, and is kept in
 * mNewsResponse, which the like, share and save actions need before they do anything. Likes go to
 * the server, and successful results are mirrored in a local NewsLike table through the ORMLite
 * helper. The save menu item toggles a row in the saved-article table. The helper and the detail
 * call are released in onDestroy.
 */
package in.telvonix.sudditv.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.comment.CommentsActivity;
import in.telvonix.sudditv.database.DatabaseHelper;
import in.telvonix.sudditv.database.model.NewsItem;
import in.telvonix.sudditv.database.model.NewsLike;
import in.telvonix.sudditv.network.APIError;
import in.telvonix.sudditv.network.APIErrorUtil;
import in.telvonix.sudditv.network.AccessTokenHelper;
import in.telvonix.sudditv.network.Api;
import in.telvonix.sudditv.network.OnAccessTokenListener;
import in.telvonix.sudditv.network.ServiceGenerator;
import in.telvonix.sudditv.news.model.LikeResponse;
import in.telvonix.sudditv.news.model.NewsDetailResponse;
import in.telvonix.sudditv.util.UiHelper;
import in.telvonix.sudditv.util.Util;

import java.io.IOException;
import java.sql.SQLException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDetailFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @BindView(R.id.toolbar)
    public Toolbar mToolBar;

    @Nullable
    @BindView(R.id.title)
    public TextView mTitle;

    @Nullable
    @BindView(R.id.date)
    public TextView mDate;

    @Nullable
    @BindView(R.id.category)
    public TextView mCategory;

    @Nullable
    @BindView(R.id.comment)
    public TextView mComment;

    @Nullable
    @BindView(R.id.likes)
    public TextView mLikes;

    @Nullable
    @BindView(R.id.detail_text)
    public TextView mNewsDetail;

    @Nullable
    @BindView(R.id.news_image)
    public SimpleDraweeView mImageView;

    @Nullable
    @BindView(R.id.loading_bar)
    public ProgressBar mLoadingBar;

    @Nullable
    @BindView(R.id.loading_image)
    public ImageView mLoadingView;

    @Nullable
    @BindView(R.id.no_data)
    public TextView mNoDataView;

    @BindView(R.id.scroll_bar)
    public NestedScrollView mScrollView;

    @BindView(R.id.video_like)
    public TextView mVideoLike;

    /**
     * Kept so onDestroy can cancel the request. A cancelled call's onFailure returns before
     * touching any view.
     */
    private Call<NewsDetailResponse> mDetailCall;
    /**
     * Null until the detail download succeeds. Its liked flag is rewritten after each local like
     * or dislike, so the next tap on the like button picks the opposite action.
     */
    private NewsDetailResponse.Detail mNewsResponse;
    /**
     * Read from the arguments in onCreate. It stays null if the fragment was created without
     * arguments.
     */
    private String mPostId;
    private int insertCount = 0;
    StringBuilder newsDetailBuilder = new StringBuilder();
    boolean shareClicked;
    private MenuItem mSavedItem;
    private DatabaseHelper helper;
    /**
     * Mirrors whether a saved-article row exists for mPostId. isArticleSaved sets it to true when
     * it finds a row, and saveArticle flips it after each successful DAO call.
     */
    private boolean isSaved;

    /**
     * The id is stored under "news_id", the same key onCreate reads back.
     */
    public static Fragment getInstance(String postId) {

        Bundle bundle = new Bundle(1);
        bundle.putString("news_id", postId);
        Fragment fragment = new NewsDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // Without this call the system would not invoke onCreateOptionsMenu, and the save item
        // would never appear.
        setHasOptionsMenu(true);

        if (bundle != null)
            mPostId = bundle.getString("news_id");
        // Gets the ORMLite helper used for the saved-article and local-like tables. It is taken
        // once per fragment instance and released in onDestroy.
        helper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views are bound in onCreateView by this point, so the toolbar and loading views used by
        // download are available.
        super.onActivityCreated(savedInstanceState);

        mToolBar.setTitle("");
        download();
        trackNewsDetail();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_detail, menu);
        mSavedItem = menu.findItem(R.id.save_article);
        // The menu can be created before or after the detail response arrives. This branch covers
        // the case where the response came first, and downloadPost calls isArticleSaved for the
        // other order.
        if (mNewsResponse != null) {
            isArticleSaved();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;
        switch (item.getItemId()) {
            case R.id.save_article:
                saveArticle();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Looks up the saved-article table by the story id as primary key. A found row marks the story
     * as saved and, if the menu already exists, switches to the saved icon. An SQLException is
     * only printed.
     */
    private void isArticleSaved() {
        try {

            Dao<NewsItem, String> dao = helper.getSavedArticleDao();
            NewsItem newsItem = dao.queryForId(mPostId);
            if (newsItem != null) {
                isSaved = true;

                if (mSavedItem != null) {
                    mSavedItem.setIcon(R.drawable.icn_saved);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }


    }

    /**
     * Does nothing until the detail has loaded. When the story is saved, it deletes the row,
     * restores the unsaved icon and sends a local "removed_article" broadcast carrying the id so
     * other screens in the app can drop it. Otherwise it stores a NewsItem built from the title,
     * thumbnail, timestamp and type "news". An SQLException skips the flag flip, so isSaved keeps
     * its old value.
     */
    private void saveArticle() {
        if (mNewsResponse != null) {
            try {
                Dao<NewsItem, String> dao = helper.getSavedArticleDao();
                if (isSaved) {
                    dao.deleteById(mPostId);
                    UiHelper.showSnackBar(getView(), R.string.removed_article);
                    mSavedItem.setIcon(R.drawable.icn_save);

                    Intent intent = new Intent("removed_article");
                    intent.putExtra("id", mPostId);

                    LocalBroadcastManager.getInstance(getContext())
                            .sendBroadcast(intent);

                } else {
                    dao.create(new NewsItem(mPostId, mNewsResponse.title, mNewsResponse.thumbnail,
                            mNewsResponse.createdTimestamp, "news"));
                    UiHelper.showSnackBar(getView(), R.string.saved_article);
                    mSavedItem.setIcon(R.drawable.icn_saved);
                }

                isSaved = !isSaved;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    private void trackNewsDetail() {
    }


    public void handleCommentClick() {
    }

    private void download() {
        // When the network is unavailable, only the no-network message is shown and no request is
        // made.
        if (Util.isNetworkAvailable(getContext())) {
            downloadData();
        } else {
            mNoDataView.setText(R.string.no_network);
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }


    private void downloadData() {
        mLoadingBar.setVisibility(View.VISIBLE);

        // The token arrives asynchronously. If getting it fails, the story is still requested with
        // a null token. The getContext checks skip the request when the fragment has been detached
        // in the meantime.
        if (AccessTokenHelper.isLoggedIn(getContext())) {
            AccessTokenHelper.getAccessToken(getContext(), new OnAccessTokenListener() {
                @Override
                public void OnAccessTokenAvailable(String accesstoken) {
                    if (getContext() != null)
                        downloadPost(accesstoken);
                }

                @Override
                public void OnAccessTokenError() {
                    if (getContext() != null)
                        downloadPost(null);
                }
            });
        } else
            downloadPost(null);
    }


    @OnClick(R.id.video_like)
    public void OnLikeClicked() {
        handleLikeOrDislike();
    }

    @OnClick(R.id.video_comment)
    public void OnCommentsClicked() {
        // Comments open in CommentsActivity with this story's id and the type "story".
        Intent intent = new Intent(getContext(), CommentsActivity.class);
        intent.putExtra("id", mPostId);
        intent.putExtra("type", "story");

        startActivity(intent);
    }

    @OnClick(R.id.video_share)
    public void OnShareClicked() {
        // Sharing needs the loaded title, so the button does nothing before the detail arrives.
        if (mNewsResponse == null)
            return;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        String downloadlink = "Download SuddiTV app from Play Store\n\nhttps://play.google.com/store/apps/details?id=com.sudditv&hl=en";
        // The format puts the story title first and the fixed download message after a blank line.
        // The title also becomes the subject.
        String text = String.format("%s\n\n%s", mNewsResponse.title, downloadlink);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, mNewsResponse.title);

        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * For a logged-in user, the icon follows the liked flag from the server. Otherwise the local
     * NewsLike table decides, and that path also overwrites mNewsResponse.liked.
     */
    private void checkLikeStatus() {

        if (AccessTokenHelper.isLoggedIn(getContext())) {
            if (mNewsResponse.liked) {
                Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_liked);
                mVideoLike.setCompoundDrawablesWithIntrinsicBounds(null, myDrawable, null, null);
            } else {
                Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_like);
                mVideoLike.setCompoundDrawablesWithIntrinsicBounds(null, myDrawable, null, null);
            }
        } else {
            checkStoryLikedLocally();
        }
    }

    private void checkStoryLikedLocally() {
        try {

            Dao<NewsLike, String> dao = helper.getNewsLikeDao();
            NewsLike like = dao.queryForId(mPostId);
            if (like != null) {
                Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_liked);
                mVideoLike.setCompoundDrawablesWithIntrinsicBounds(null, myDrawable, null, null);

                mNewsResponse.liked = true;
            } else {
                Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_like);
                mVideoLike.setCompoundDrawablesWithIntrinsicBounds(null, myDrawable, null, null);
                mNewsResponse.liked = false;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The current liked flag chooses the action: a story with liked true gets a dislike, and any
     * other story gets a like.
     */
    private void handleLikeOrDislike() {
        if (mNewsResponse != null)
        {
            if (mNewsResponse.liked)
                handleDislikeStory();
            else
                handleLikeStory();
        }
    }


    /**
     * Deletes the NewsLike row that matches a NewsLike built from the story id, then shows the
     * unliked icon and clears the flag. A logged-out dislike goes straight here, and dislikeStory
     * comes here after a successful server call.
     */
    private void disLikeStoryLocally() {
        try {
            Dao<NewsLike, String> dao = helper.getNewsLikeDao();
            NewsLike like = new NewsLike(mPostId);

            dao.delete(like);
            UiHelper.showSnackBar(getView(), "Story Like removed!");
            Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_like);
            mVideoLike.setCompoundDrawablesWithIntrinsicBounds(null, myDrawable, null, null);

            mNewsResponse.liked = false;

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * createOrUpdate means liking an id that already has a row does not fail on a duplicate key.
     */
    private void likeStoryLocally() {
        try {
            Dao<NewsLike, String> dao = helper.getNewsLikeDao();
            NewsLike like = new NewsLike(mPostId);

            dao.createOrUpdate(like);
            UiHelper.showSnackBar(getView(), "Story Liked!");
            Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_liked);
            mVideoLike.setCompoundDrawablesWithIntrinsicBounds(null, myDrawable, null, null);

            mNewsResponse.liked = true;


        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the token cannot be obtained, nothing happens and no message is shown.
     */
    public void handleDislikeStory() {
        if (AccessTokenHelper.isLoggedIn(getContext())) {
            AccessTokenHelper.getAccessToken(getActivity(), new OnAccessTokenListener() {
                @Override
                public void OnAccessTokenAvailable(String accesstoken) {
                    if (getActivity() != null)
                        dislikeStory(accesstoken);
                }

                @Override
                public void OnAccessTokenError() {
                }
            });
        } else {
            disLikeStoryLocally();
        }
    }

    /**
     * Any successful HTTP status is mirrored with a local dislike. A response with a non-success
     * status changes nothing and shows nothing. For a network failure, an IOException shows the
     * no-network message, and any other failure shows its own message.
     */
    private void dislikeStory(String accesstoken) {
        Api api = ServiceGenerator.createService(Api.class, accesstoken);
        Call<LikeResponse> call = api.disLikeStory(mPostId);

        call.enqueue(new Callback<LikeResponse>() {
            @Override
            public void onResponse(Call<LikeResponse> call, Response<LikeResponse> response) {
                if (getActivity() != null) {
                    if (response.isSuccessful()) {
                        disLikeStoryLocally();
                    }
                }
            }

            @Override
            public void onFailure(Call<LikeResponse> call, Throwable t) {
                if (call.isCanceled())
                    return;

                if (t instanceof IOException) {
                    UiHelper.showSnackBar(getView(), R.string.no_network);
                } else {
                    UiHelper.showSnackBar(getView(), t.getMessage());
                }

            }
        });

    }


    /**
     * A logged-out like still goes to the server, with a null token. A logged-out dislike, by
     * contrast, stays local.
     */
    public void handleLikeStory() {

        if (AccessTokenHelper.isLoggedIn(getContext())) {
            AccessTokenHelper.getAccessToken(getActivity(), new OnAccessTokenListener() {
                @Override
                public void OnAccessTokenAvailable(String accesstoken) {
                    if (getActivity() != null)
                        likeStory(accesstoken);
                }

                @Override
                public void OnAccessTokenError() {
                }
            });
        } else {
            likeStory(null);
        }
    }

    /**
     * Only HTTP 200 counts as success. A 201 response, for example, passes the outer check because
     * 201 is not 200, then falls into the error branch and shows the parsed API message.
     */
    private void likeStory(String accesstoken) {

        Api api = ServiceGenerator.createService(Api.class, accesstoken);
        Call<LikeResponse> call = api.likeStory(mPostId);

        call.enqueue(new Callback<LikeResponse>() {
            @Override
            public void onResponse(Call<LikeResponse> call, Response<LikeResponse> response) {
                if (getActivity() != null) {
                    // A 200 response with no body is ignored without any message. Only HTTP 200
                    // records the like locally; an error status shows the API message.
                    if (response.code() != 200 || response.body() != null) {
                        if (response.code() == 200) {
                            likeStoryLocally();
                        } else {
                            APIError error = APIErrorUtil.parseError(response);
                            UiHelper.showSnackBar(getView(), error.getDebugMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<LikeResponse> call, Throwable t) {
                if (call.isCanceled())
                    return;

                if (t instanceof IOException) {
                    UiHelper.showSnackBar(getView(), R.string.no_network);
                } else {
                    UiHelper.showSnackBar(getView(), t.getMessage());
                }

            }
        });

    }

    /**
     * The loading bar is shown here too, because anonymous requests reach this method without
     * going through downloadData.
     */
    private void downloadPost(String accesstoken) {

        mLoadingBar.setVisibility(View.VISIBLE);
        Api api = ServiceGenerator.createService(Api.class, accesstoken);

        mDetailCall = api.getNewsDetail(mPostId);
        mDetailCall.enqueue(new Callback<NewsDetailResponse>() {

            @Override
            public void onResponse(Call<NewsDetailResponse> call,
                                   Response<NewsDetailResponse> response) {
                mLoadingBar.setVisibility(View.INVISIBLE);

                if (response.isSuccessful()) {

                    // Only the detail part of the body is kept. Every other view in this callback
                    // reads from it.
                    mNewsResponse = response.body().detail;

                    // The image is loaded only when a thumbnail URL is present. The placeholder is
                    // set as the background on every successful response, so it shows behind the
                    // image or in place of a missing one.
                    if (!TextUtils.isEmpty(mNewsResponse.thumbnail)) {
                        Uri uri = Uri.parse(mNewsResponse.thumbnail);
                        mImageView.setImageURI(uri);
                    }
                    mImageView.setBackgroundResource(R.drawable.placeholder);

                    mToolBar.setVisibility(View.VISIBLE);
                    mTitle.setText(mNewsResponse.title);
                    mDate.setText(Util.getPublicTvDateFormat(mNewsResponse.createdTimestamp));


                    // Only the first category is displayed, and the category view is made visible
                    // only when the list has at least one entry.
                    if (mNewsResponse.categories != null && mNewsResponse.categories.size() > 0) {
                        mCategory.setVisibility(View.VISIBLE);
                        mCategory.setText(mNewsResponse.categories.get(0).title);
                    }

                    // Concatenating with an empty string turns each count into text, so setText
                    // shows the number itself.
                    mComment.setText("" + mNewsResponse.commentCount);
                    mLikes.setText("" + mNewsResponse.likeCount);

                    // The like and saved checks run after mNewsResponse is assigned, because
                    // checkStoryLikedLocally writes into it and saveArticle depends on it.
                    loadDetail(mNewsResponse.description);
                    checkLikeStatus();
                    isArticleSaved();
                } else {
                    // For a non-success status, the API error's debug message appears in a
                    // snackbar and the no-data view is shown.
                    APIError error = APIErrorUtil.parseError(response);
                    UiHelper.showSnackBar(getView(), error.getDebugMessage());
                    mNoDataView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<NewsDetailResponse> call, Throwable t) {
                // A call cancelled in onDestroy returns here before any view is touched.
                if (call.isCanceled()) {
                    return;
                }
                mLoadingBar.setVisibility(View.INVISIBLE);

                // An IOException is treated as a network problem and shows the no-network text.
                // Any other failure shows the exception's message.
                if (t instanceof IOException) {
                    mNoDataView.setText(R.string.no_network);
                } else {
                    mNoDataView.setText(t.getMessage());
                }
                mNoDataView.setVisibility(View.VISIBLE);
            }

        });
    }


    /**
     * The description is set as plain text, so any markup in it is shown unparsed.
     */
    private void loadDetail(String data) {

        mNewsDetail.setText(data);

    }


    public void downloadShareInfo() {
    }

    public void shareDetail() {
    }

    @Override

    public void onClick(View view) {
    }


    /**
     * Cancelling the detail call keeps its callbacks from reaching views after destruction.
     * releaseHelper balances the getHelper call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDetailCall != null) {
            mDetailCall.cancel();
        }
        OpenHelperManager.releaseHelper();
    }

}
