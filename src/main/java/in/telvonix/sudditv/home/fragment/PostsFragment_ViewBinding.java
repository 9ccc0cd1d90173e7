/*
 * Finds the loading, empty-state, swipe-refresh and list views of a PostsFragment under the given
 * root, and also reads two dimensions into its fields in pixels. There is no window constructor,
 * so the caller must pass the fragment's inflated root view. unbind nulls the view fields but
 * leaves the dimension values as they are.
 */
package in.telvonix.sudditv.home.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.telvonix.sudditv.R;

/**
 * Binds the views and grid dimensions shared by every posts list; subclasses add their own.
 */
public class PostsFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a repeated unbind is caught.
   */
  private PostsFragment target;

  @UiThread
  public PostsFragment_ViewBinding(PostsFragment target, View source) {
    this.target = target;

    // Each of the five lookups is required; a missing id or a wrong view type fails binding with
    // an error naming the quoted field.
    target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'mLoadingBar'", ProgressBar.class);
    target.mLoadingImageView = Utils.findRequiredViewAsType(source, R.id.loading_image, "field 'mLoadingImageView'", ImageView.class);
    target.mNodataView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'mNodataView'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);

    // The dimensions are read from the root view's context resources once, at bind time, and
    // converted to whole pixels.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.gridSpace = res.getDimensionPixelSize(R.dimen.grid_space);
    target.mNewsImageHeight = res.getDimensionPixelSize(R.dimen.news_image_height);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; gridSpace and mNewsImageHeight are ints and hold no views.
    target.mLoadingBar = null;
    target.mLoadingImageView = null;
    target.mNodataView = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
