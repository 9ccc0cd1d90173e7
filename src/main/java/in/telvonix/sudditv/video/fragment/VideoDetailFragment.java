/*
 * Shows one video's detail screen: a header with the title, counts and like, comment and share
 * controls, above a two-column grid of related videos. The video id comes from the fragment
 * arguments, and onActivityCreated starts the detail request. Only a successful detail response
 * starts the related-videos request and the saved and liked checks, because they all read
 * mVideoDetail. Saved articles and local likes live in the app database through the helper
 * obtained in onCreate, which onDestroy releases after cancelling pending requests. Likes and
 * dislikes sent to the server are copied into the local table once the server accepts them.
 */
package in.telvonix.sudditv.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.comment.CommentsActivity;
import in.telvonix.sudditv.database.DatabaseHelper;
import in.telvonix.sudditv.database.model.NewsItem;
import in.telvonix.sudditv.database.model.VideosLike;
import in.telvonix.sudditv.home.model.NewsItemsResponse;
import in.telvonix.sudditv.network.APIError;
import in.telvonix.sudditv.network.APIErrorUtil;
import in.telvonix.sudditv.network.AccessTokenHelper;
import in.telvonix.sudditv.network.Api;
import in.telvonix.sudditv.network.OnAccessTokenListener;
import in.telvonix.sudditv.network.ServiceGenerator;
import in.telvonix.sudditv.news.model.LikeResponse;
import in.telvonix.sudditv.util.UiHelper;
import in.telvonix.sudditv.util.VideoDetailItemDecorator;
import in.telvonix.sudditv.video.VideoDetailActivity;
import in.telvonix.sudditv.video.adapter.VideosRelatedAdapter;
import in.telvonix.sudditv.video.model.VideoDetailResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoDetailFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.loading_bar)
    public ProgressBar mLoadingBar;
    /**
     * Pixel size of grid_space, handed to VideoDetailItemDecorator when the list is set up.
     */
    @BindDimen(R.dimen.grid_space)
    public int mGap;

    @BindView(R.id.related_list)
    public RecyclerView mRelatedList;

    private String mVideoId;
    private Call<VideoDetailResponse> mCall;
    private Call<NewsItemsResponse> mRelatedCall;
    private VideosRelatedAdapter mAdapter;
    /**
     * Backing list shared with the adapter; related videos are appended to it in place, so the
     * adapter must be told about each change.
     */
    private List<NewsItem> mRelatedVideos;
    /**
     * Header row inflated in onCreateView and given to the adapter, which places it at position 0
     * ahead of the related items.
     */
    private View mHeaderView;
    /**
     * Null until the detail response succeeds, so handlers check it first; its liked flag is
     * updated as the user likes or dislikes.
     */
    private VideoDetailResponse.VideoDetail mVideoDetail;
    private TextView mTitle;
    private TextView mViewsCount;
    private TextView mLikes;
    private TextView mComments;
    private TextView mVideoLike;
    private DatabaseHelper helper;
    /**
     * Set in onCreateOptionsMenu and may still be null when the detail arrives.
     */
    private MenuItem mSavedItem;
    /**
     * Becomes true once the saved-articles table holds this video's id; saveArticle flips it after
     * each successful insert or delete.
     */
    private boolean isSaved;
    private TextView mRelatedTag;

    public VideoDetailFragment() {
    }

    /**
     * Stores the id under the key onCreate reads back, so a recreated fragment keeps its video id.
     */
    public static Fragment getInstance(String videoId) {
        Fragment f = new VideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("youtube_video_id", videoId);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

        // getArguments() returns null for an instance not built through getInstance, and this line
        // would then throw.
        mVideoId = getArguments().getString("youtube_video_id");

        // Released in onDestroy.
        helper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragement_video_detail, container, false);
        ButterKnife.bind(this, view);

        // Inflated against the container but not attached, so it gets layout params while the
        // adapter decides where it appears.
        mHeaderView = inflater.inflate(R.layout.video_detail_header, container, false);
        mTitle = mHeaderView.findViewById(R.id.video_title);
        mVideoLike = mHeaderView.findViewById(R.id.video_like);
        mRelatedTag = mHeaderView.findViewById(R.id.video_related);
        mViewsCount = mHeaderView.findViewById(R.id.video_views);
        mLikes = mHeaderView.findViewById(R.id.video_likes);
        mComments = mHeaderView.findViewById(R.id.video_comments);
        // Comment clicks go through onClick below, while like and share have their own listeners.
        mHeaderView.findViewById(R.id.video_comment).setOnClickListener(this);

        mVideoLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLikeOrDislike();
            }
        });
        mHeaderView.findViewById(R.id.video_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnShareClicked();
            }
        });

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The response is delivered after this method returns, so the adapter and list set up
        // below already exist when the header is filled.
        downloadDetail();
        downloadShareInfo();

        mRelatedVideos = new ArrayList<>();
        mAdapter = new VideosRelatedAdapter(mRelatedVideos, mHeaderView, VideoDetailFragment.this);
        mRelatedList.setAdapter(mAdapter);

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mRelatedList.setLayoutManager(manager);
        // The header at position 0 spans both columns
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        mRelatedList.addItemDecoration(new VideoDetailItemDecorator(mGap));
    }

    /**
     * Fetches the detail for mVideoId and fills the header; the related list, saved icon and like
     * icon all wait on this response because they need mVideoDetail.
     */
    private void downloadDetail() {

        showLoadingBar();

        Api api = ServiceGenerator.createService(Api.class);
        mCall = api.getVideoDetail(mVideoId);
        mCall.enqueue(new Callback<VideoDetailResponse>() {
            @Override
            public void onResponse(Call<VideoDetailResponse> call, Response<VideoDetailResponse> response) {
                hideLoadingBar();
                // A non-successful response only hides the loader: no message is shown and nothing
                // else is requested.
                if (response.isSuccessful()) {

                    mVideoDetail = response.body().detail;
                    mTitle.setText(mVideoDetail.title);
                    // Concatenating with an empty string yields a String; an int passed straight
                    // to setText would be read as a string resource id.
                    mViewsCount.setText("" + mVideoDetail.viewCount);
                    mComments.setText("" + mVideoDetail.commentCount);
                    mLikes.setText("" + mVideoDetail.likeCount);

                    downloadRelatedVideos();
                    isArticleSaved();
                    isLikedArticle();
                }
            }

            @Override
            public void onFailure(Call<VideoDetailResponse> call, Throwable t) {
                // Calls cancelled in onDestroy also end here, and skipping them keeps a destroyed
                // fragment's views untouched.
                if (!call.isCanceled()) {
                    hideLoadingBar();
                    if (t instanceof IOException)
                        UiHelper.showSnackBar(getView(), R.string.no_network);
                    else
                        UiHelper.showSnackBar(getView(), t.getMessage());
                }
            }
        });
    }

    /**
     * Shows the liked icon if the server says so, otherwise falls back to a local VideosLike row
     * keyed by mVideoDetail.id, setting the flag so the next tap dislikes.
     */
    private void isLikedArticle() {
        if (mVideoDetail.liked) {
            Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_liked);
            mVideoLike.setCompoundDrawablesWithIntrinsicBounds(null, myDrawable, null, null);
        } else {

            try {
                Dao<VideosLike, String> dao = helper.getVideosLikeDao();

                VideosLike likedVideo = dao.queryForId(mVideoDetail.id);
                if (likedVideo != null) {
                    Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_liked);
                    mVideoLike.setCompoundDrawablesWithIntrinsicBounds(null, myDrawable, null, null);
                    mVideoDetail.liked = true;
                }

            } catch (SQLException e) {
                // A database error leaves the default icon and the liked flag unchanged.
                e.printStackTrace();
            }

        }
    }

    public void downloadShareInfo() {
    }

    /**
     * Called after the detail arrives; a failed request is ignored and the list stays empty.
     */
    private void downloadRelatedVideos() {
        Api api = ServiceGenerator.createService(Api.class);
        mRelatedCall = api.getRelatedVideos(mVideoId);
        mRelatedCall.enqueue(new Callback<NewsItemsResponse>() {
            @Override
            public void onResponse(Call<NewsItemsResponse> call, Response<NewsItemsResponse> response) {
                if (response.isSuccessful()) {

                    int index = mRelatedVideos.size();
                    for (NewsItem item : response.body().categories) {
                        // Skips any entry whose id equals mVideoId, ignoring case, so the current
                        // video is not listed among its own related videos.
                        if (!item.id.equalsIgnoreCase(mVideoId))
                            mRelatedVideos.add(item);
                    }
                    // Positions are shifted by one for the header at 0: with 3 videos already
                    // present and 4 added, index is 3 and 4 items are inserted from position 4.
                    mAdapter.notifyItemRangeInserted(index + 1, mRelatedVideos.size() - index);

                    // The related heading stays hidden unless at least one video is listed.
                    if (mRelatedVideos.size() > 0) {
                        mRelatedTag.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<NewsItemsResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_detail, menu);
        mSavedItem = menu.findItem(R.id.save_article);
        // The detail may have arrived before the menu; its saved state is shown now.
        if (mVideoDetail != null) {
            isArticleSaved();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {

            case R.id.save_article:
                handled = true;
                saveArticle();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * The menu and the detail response can arrive in either order, so the icon is set only once
     * the menu exists; onCreateOptionsMenu calls this again.
     */
    private void isArticleSaved() {
        try {
            Dao<NewsItem, String> dao = helper.getSavedArticleDao();
            // Looks up by mVideoDetail.id, the same key saveArticle inserts and deletes with.
            NewsItem newsItem = dao.queryForId(mVideoDetail.id);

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
     * Toggles the saved row for this video; does nothing before the detail loads, because the row
     * is built from it.
     */
    private void saveArticle() {

        if (mVideoDetail != null) {

            try {
                Dao<NewsItem, String> dao = helper.getSavedArticleDao();
                if (isSaved) {

                    dao.deleteById(mVideoDetail.id);
                    UiHelper.showSnackBar(getView(), R.string.removed_article);
                    // Only reachable from the options menu, so mSavedItem is already set here.
                    mSavedItem.setIcon(R.drawable.icn_save);
                } else {

                    // Stores both mVideoDetail.id and its videoId, with type "video", so the saved
                    // entry can reopen the video.
                    dao.create(new NewsItem(mVideoDetail.id, mVideoDetail.title, mVideoDetail.thumbnail
                            , mVideoDetail.createdTimestamp, "video", mVideoDetail.duration, mVideoDetail.videoId));
                    UiHelper.showSnackBar(getView(), R.string.saved_article);
                    mSavedItem.setIcon(R.drawable.icn_saved);
                }

                // Flipped only after the database call returns; an SQLException skips it, so the
                // flag stays in step with the table.
                isSaved = !isSaved;
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The liked flag picks the action, so icon and action agree; taps before the detail loads do
     * nothing.
     */
    private void handleLikeOrDislike() {

        if (mVideoDetail != null) {

            if (mVideoDetail.liked)
                handleDislikeVideo();
            else
                handleLikeVideo();

        }
    }

    private void disLikeVideoLocally() {
        try {
            Dao<VideosLike, String> dao = helper.getVideosLikeDao();
            // The snackbar and icon change run only if the delete throws no SQLException.
            dao.delete(new VideosLike(mVideoId));
            UiHelper.showSnackBar(getView(), R.string.video_like_removed);

            Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_like);
            mVideoLike.setCompoundDrawablesWithIntrinsicBounds(null, myDrawable, null, null);
            mVideoDetail.liked = false;

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void likeVideoLocally() {
        try {
            Dao<VideosLike, String> dao = helper.getVideosLikeDao();
            // createOrUpdate keeps a repeated like from failing on a duplicate id.
            dao.createOrUpdate(new VideosLike(mVideoId));
            UiHelper.showSnackBar(getView(), R.string.video_liked);

            Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_liked);
            mVideoLike.setCompoundDrawablesWithIntrinsicBounds(null, myDrawable, null, null);
            mVideoDetail.liked = true;

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logged-in users need a token first; without login the dislike changes only the local table.
     */
    public void handleDislikeVideo() {

        if (AccessTokenHelper.isLoggedIn(getContext())) {
            AccessTokenHelper.getAccessToken(getActivity(), new OnAccessTokenListener() {
                @Override
                public void OnAccessTokenAvailable(String accesstoken) {

                    // The token can arrive after the user has left; a null activity means the
                    // fragment is detached and its views must not be touched.
                    if (getActivity() != null) {
                        dislikeVideo(accesstoken);
                    }
                }

                // Token errors are ignored, so the tap has no visible effect.
                @Override
                public void OnAccessTokenError() {

                }
            });
        } else {
            disLikeVideoLocally();
        }
    }

    public void handleLikeVideo() {

        if (AccessTokenHelper.isLoggedIn(getContext())) {

            AccessTokenHelper.getAccessToken(getActivity(), new OnAccessTokenListener() {
                @Override
                public void OnAccessTokenAvailable(String accesstoken) {

                    if (getActivity() != null) {
                        likeVideo(accesstoken);
                    }
                }

                @Override
                public void OnAccessTokenError() {

                }
            });

        } else {
            // Without login the like is still sent to the server, with a null token, and is stored
            // locally only if that request succeeds.
            likeVideo(null);
        }
    }

    /**
     * On success updates the local table, icon and flag; an error response shows the debug message
     * parsed from its body.
     */
    private void likeVideo(String token) {
        Api api = ServiceGenerator.createService(Api.class, token);
        Call<LikeResponse> call = api.likeVideo(mVideoId);
        call.enqueue(new Callback<LikeResponse>() {
            @Override
            public void onResponse(Call<LikeResponse> call, Response<LikeResponse> response) {
                if (getActivity() != null) {
                    if (response.isSuccessful()) {
                        likeVideoLocally();
                    } else {
                        APIError error = APIErrorUtil.parseError(response);
                        UiHelper.showSnackBar(getView(), error.getDebugMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<LikeResponse> call, Throwable t) {
                if (!call.isCanceled()) {

                    if (t instanceof IOException)
                        UiHelper.showSnackBar(getView(), R.string.no_network);
                    else
                        UiHelper.showSnackBar(getView(), t.getMessage());
                }
            }
        });
    }

    /**
     * Counterpart of likeVideo for removing a like, reached only with a token.
     */
    private void dislikeVideo(String accesstoken) {
        Api api = ServiceGenerator.createService(Api.class, accesstoken);
        Call<LikeResponse> call = api.disLikeVideo(mVideoId);
        call.enqueue(new Callback<LikeResponse>() {
            @Override
            public void onResponse(Call<LikeResponse> call, Response<LikeResponse> response) {

                if (getActivity() != null) {
                    if (response.isSuccessful()) {
                        disLikeVideoLocally();
                    } else {
                        APIError error = APIErrorUtil.parseError(response);
                        UiHelper.showSnackBar(getView(), error.getDebugMessage());
                    }
                }

            }

            @Override
            public void onFailure(Call<LikeResponse> call, Throwable t) {


                if (!call.isCanceled()) {

                    if (t instanceof IOException)
                        UiHelper.showSnackBar(getView(), R.string.no_network);
                    else
                        UiHelper.showSnackBar(getView(), t.getMessage());
                }
            }
        });
    }

    public void shareDetail() {
    }


    protected void showLoadingBar() {
        mLoadingBar.setVisibility(View.VISIBLE);
    }

    protected void hideLoadingBar() {
        // INVISIBLE keeps the bar's space in the layout, where GONE would let the list shift.
        mLoadingBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.video_comment:
                OnCommentsClicked();
                break;

            case R.id.video_share:
                OnShareClicked();
                break;

            default:
                // A related video item was clicked; its NewsItem is stored as the view tag
                NewsItem newsItem = (NewsItem) v.getTag();
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                // Clears activities above an existing VideoDetailActivity in the task rather than
                // stacking detail screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The video id goes under the same key getInstance uses, and the record id under
                // video_id.
                intent.putExtra("youtube_video_id", newsItem.videoId);
                intent.putExtra("video_id", newsItem.id);
                startActivity(intent);
        }

    }

    public void OnShareClicked() {

        // Nothing is shared until the detail has loaded, since the title is needed for both text
        // and subject.
        if (mVideoDetail != null) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);


            String downloadlink="Download SuddiTV app from Play Store" +"\n"+"\n"+
                    "https://play.google.com/store/apps/details?id=com.sudditv&hl=en";

            // Message is the title, a blank line, then the download text and link.
            String text = String.format("%s\n\n%s", mVideoDetail.title, downloadlink);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, mVideoDetail.title);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        }
    }

    public void OnCommentsClicked() {

        Intent intent = new Intent(getContext(), CommentsActivity.class);
        // Uses mVideoId from the arguments, so comments open even before the detail has loaded.
        intent.putExtra("id", mVideoId);
        intent.putExtra("type", "video");
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mCall is set in onActivityCreated, while mRelatedCall exists only after a successful
        // detail response, hence its null check.
        mCall.cancel();
        if (mRelatedCall != null)
            mRelatedCall.cancel();
        // Balances the getHelper call in onCreate.
        OpenHelperManager.releaseHelper();
    }

}
