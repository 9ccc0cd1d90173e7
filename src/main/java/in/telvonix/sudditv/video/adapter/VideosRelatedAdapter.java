/*
 * Backs a RecyclerView whose row 0 is a header view supplied by the caller and whose remaining
 * rows show the related videos. Every position after 0 maps to mVideos at position - 1. The view
 * type decides which holder is created. Binding skips the header and fills a FeaturedItemHolder
 * borrowed from the posts list, using its small-height featured layout.
 */
package in.telvonix.sudditv.video.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.database.model.NewsItem;
import in.telvonix.sudditv.home.adapter.PostsListAdapter;
import in.telvonix.sudditv.util.DataUtil;

import java.util.List;

/**
 * The video's header row at position 0, then one cell per related video. A cell carries its
 * NewsItem as the tag for the click listener.
 */
public class VideosRelatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_VIDEO = 2;

    private final List<NewsItem> mVideos;
    /**
     * This one existing view is used directly as row 0; the adapter never inflates or binds it.
     */
    private final View mHeader;
    private final View.OnClickListener mListener;

    public VideosRelatedAdapter(List<NewsItem> videos, View header, View.OnClickListener listener) {
        mVideos = videos;
        mHeader = header;
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            // An anonymous holder is enough because the header is never bound.
            return new RecyclerView.ViewHolder(mHeader) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_featured_item_small_height, parent, false);
        return new PostsListAdapter.FeaturedItemHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (position == 0) {
            return;
        }
        PostsListAdapter.FeaturedItemHolder holder = (PostsListAdapter.FeaturedItemHolder) viewHolder;
        // Offset by one for the header: position 3 reads mVideos.get(2).
        NewsItem video = mVideos.get(position - 1);
        holder.itemView.setTag(video);
        holder.newstitle.setText(video.title);
        // The date string is parsed as HTML, so DataUtil.getDate may return markup.
        holder.newsdate.setText(Html.fromHtml(DataUtil.getDate(video.createdTimestamp)));
        // Only a non-empty thumbnail URL is parsed and set on the image.
        if (!TextUtils.isEmpty(video.thumbnail)) {
            holder.newsImage.setImageURI(Uri.parse(video.thumbnail));
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list for the header, so an empty list still yields one row, the header
        // alone.
        return mVideos.size() + 1;
    }
}
