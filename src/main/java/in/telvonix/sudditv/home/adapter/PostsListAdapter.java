/*
 * Feeds a RecyclerView with news posts and, once native ads are available, an ad row at every
 * fifth position after the first. The view type of each position decides whether a post row or an
 * ad row is created and bound. Post rows map their position back to a post index by subtracting
 * the ad rows above them. Ad rows are handed to the native ad callback to fill, and all post rows
 * share one click listener and carry their post index as a tag.
 */
package in.telvonix.sudditv.home.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.ad.NativeAdCallBack;
import in.telvonix.sudditv.database.model.NewsItem;
import in.telvonix.sudditv.util.DataUtil;

import java.util.List;

public class PostsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final NativeAdCallBack mCallBack;
    private List<NewsItem> mPosts;
    private View.OnClickListener mListener;
    /**
     * Starts so large that no ad rows are counted for lists of fewer than 9999 posts, and
     * setNativeAvailable drops it to 5. It must stay above 1 because getItemCount divides by
     * mAdInterval - 1. For example, 30 posts give 30 + 29 / 9998 = 30 rows.
     */
    private int mAdInterval = 9999;

    private boolean mNativeAvailable;
    private final int mImageHeight;

    private static final int ITEM_TYPE_SMALL_HEIGHT = 2;
    private static final int ITEM_TYPE_AD_VIEW = 3;

    public PostsListAdapter(List<NewsItem> posts, View.OnClickListener listener, NativeAdCallBack callBack, int imageHeight) {
        this.mPosts = posts;
        this.mListener = listener;
        mCallBack = callBack;
        mImageHeight = imageHeight;

    }


    /**
     * The ad layout gets a holder whose root the callback fills later, and every other type gets a
     * post row wired to the shared listener.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_AD_VIEW) {
            holder = new AdItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view_layout, parent, false));
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_featured_item_small_height, parent, false);
            holder = new FeaturedItemHolder(view, mListener);
        }
        return holder;
    }


    @Override
    public int getItemViewType(int position) {
        // Every mAdInterval-th row (except the first) is a native ad slot once ads are available
        if (position != 0 && position % mAdInterval == 0 && mNativeAvailable) {
            return ITEM_TYPE_AD_VIEW;
        } else {
            return ITEM_TYPE_SMALL_HEIGHT;
        }
    }


    @Override
    public int getItemCount() {
        // Ads take every mAdInterval-th row, so the first mAdInterval posts come before the first
        // ad and then mAdInterval - 1 posts fill the gap to each next ad. For example, 24 posts
        // with mAdInterval 5 give 24 + 5 = 29 rows.
        return mPosts.size() + (mPosts.size() - 1) / (mAdInterval - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_AD_VIEW) {
            // The row's root view is passed as the container for the native ad, so the root of the
            // ad layout must be a ViewGroup.
            mCallBack.loadNativeAd((ViewGroup) viewHolder.itemView);
        } else {
            // Removes the ad rows above this position. For example, row 7 with mAdInterval 5 maps
            // to post 7 - 1 = 6.
            int postIndex = position - (position / mAdInterval);
            FeaturedItemHolder holder = (FeaturedItemHolder) viewHolder;
            NewsItem post = mPosts.get(postIndex);
            // Stores the post index, not the row position, so the click listener can find the post
            // even when ad rows shift the positions.
            holder.itemView.setTag(postIndex);
            holder.newstitle.setText(post.title);
            setPostData(post, holder);

            loadFacebookView(holder, post.thumbnail, R.drawable.placeholder);

        }
    }


    private void loadFacebookView(FeaturedItemHolder holder, String thumbnail, int vidPlaceHolderDrawable) {

        // An empty thumbnail clears the image a recycled view may still hold.
        if (!TextUtils.isEmpty(thumbnail)) {
            Uri imageUri = Uri.parse(thumbnail);
            holder.newsImage.setImageURI(imageUri);
        } else {
            holder.newsImage.setImageURI((Uri) null);
        }


    }

    private void resizeAndLoad(int width, int height, Uri imageUri, SimpleDraweeView draweeView) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build();
        draweeView.setController(controller);
    }


    /**
     * The date view is optional in the row layout, so a row without one is skipped, and the date
     * text from DataUtil is rendered as HTML.
     */
    private void setPostData(NewsItem post, FeaturedItemHolder holder) {
        if (holder.newsdate != null)
            holder.newsdate.setText(Html.fromHtml(DataUtil.getDate(post.createdTimestamp)));
    }


    /**
     * Changes only the row count and the view types and does not notify the RecyclerView, so rows
     * change only after a refresh or a rebind.
     */
    public void setNativeAvailable() {
        mNativeAvailable = true;
        mAdInterval = 5;
    }

    /**
     * Looks up the row's views once and sets the shared listener on the whole row.
     */
    public static class FeaturedItemHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView newsImage;
        public TextView newstitle;
        public TextView newsdate;


        public FeaturedItemHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            newsImage = itemView.findViewById(R.id.news_image);
            newstitle = itemView.findViewById(R.id.news_title);
            newsdate = itemView.findViewById(R.id.news_date);
            itemView.setOnClickListener(listener);
        }
    }

    /**
     * ButterKnife binds the call-to-action button, and it stays null when the ad layout lacks that
     * view.
     */
    public static class AdItemHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.native_ad_call_to_action)
        public Button mCTA;

        public AdItemHolder(View inflate) {
            super(inflate);
            ButterKnife.bind(this, inflate);
        }
    }
}
