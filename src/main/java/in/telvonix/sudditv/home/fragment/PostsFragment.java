/*
 * Base class for news grids. It inflates the list layout, binds the views and sets up a two-column
 * RecyclerView whose PostsListAdapter shows mPosts. When scrolling stops at the last row and
 * mDataDownloading is false, it calls the subclass's downloadPosts. The subclass appends posts and
 * clears mDataDownloading while more pages remain. The host activity must implement
 * OnPostListListener, which receives taps on posts.
 */
package in.telvonix.sudditv.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.ad.NativeAdCallBack;
import in.telvonix.sudditv.database.model.NewsItem;
import in.telvonix.sudditv.home.adapter.PostsListAdapter;
import in.telvonix.sudditv.util.ItemDecorator;

import java.util.ArrayList;

public abstract class PostsFragment extends Fragment implements View.OnClickListener, NativeAdCallBack, SwipeRefreshLayout.OnRefreshListener {

    public interface OnPostListListener {
        void onPostItemClicked(int index, ArrayList<NewsItem> posts, View view);
    }

    @BindView(R.id.loading_bar)
    public ProgressBar mLoadingBar;

    @BindView(R.id.loading_image)
    public ImageView mLoadingImageView;

    @BindView(R.id.no_data_view)
    public TextView mNodataView;


    @BindDimen(R.dimen.grid_space)
    public int gridSpace;

    @BindDimen(R.dimen.news_image_height)
    public int mNewsImageHeight;

    @BindView(R.id.swipe_refresh)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    protected String mPath;
    /**
     * This list outlives the fragment's view, so the posts survive when the view is rebuilt.
     */
    protected ArrayList<NewsItem> mPosts = new ArrayList<>();
    protected OnPostListListener mListener;
    private GridLayoutManager manager;
    protected PostsListAdapter mAdapter;
    /**
     * While true, reaching the end of the list does not fetch another page. It is set when a page
     * fetch starts from scrolling, and subclasses also use it to mark the last page.
     */
    protected boolean mDataDownloading;

    public abstract void downloadPosts();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_featured, container, false);
        ButterKnife.bind(this, view);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement OnPostListListener.
        mListener = (OnPostListListener) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
        // A rebuilt view that still holds posts shows them again without fetching.
        if (mPosts.size() == 0) {
            downloadPosts();
        }
    }

    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        manager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.addItemDecoration(new ItemDecorator(gridSpace));
        mRecyclerView.setLayoutManager(manager);
        // The fragment serves as both the click listener and the NativeAdCallBack the adapter
        // calls to fill ad rows.
        mRecyclerView.setAdapter(mAdapter = new PostsListAdapter(mPosts, this, this, mNewsImageHeight));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mDataDownloading) {
                    int lastItem = manager.findLastVisibleItemPosition();
                    int totalCount = mAdapter.getItemCount();
                    // Example: with 20 rows, a last visible position of 19 passes (19 >= 19) and
                    // the next page is fetched.
                    if (lastItem >= totalCount - 1) {
                        downloadPosts();
                        mDataDownloading = true;
                    }
                }
            }
        });
    }

    protected void showLoadingBar() {
        mLoadingBar.setVisibility(View.VISIBLE);
        // The bottom loading bar takes over from the pull-to-refresh spinner, so the spinner is
        // stopped.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    protected void hideLoadingBar() {
        mLoadingBar.setVisibility(View.INVISIBLE);
    }

    protected void showNoNetwork() {
        mNodataView.setText(R.string.no_network);
        mNodataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each item view's tag must hold its Integer position in mPosts, or the cast fails.
        mListener.onPostItemClicked((int) v.getTag(), mPosts, v.findViewById(R.id.news_image));
    }

}
