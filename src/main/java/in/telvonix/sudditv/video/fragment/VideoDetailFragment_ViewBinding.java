/*
 * Fills the fragment's annotated fields from its root view: the progress bar and related list are
 * looked up by id and must exist with the right type, and grid_space is read as whole pixels.
 * unbind clears the two view fields and may run only once.
 */
package in.telvonix.sudditv.video.fragment;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.telvonix.sudditv.R;

public class VideoDetailFragment_ViewBinding implements Unbinder {
  private VideoDetailFragment target;

  @UiThread
  public VideoDetailFragment_ViewBinding(VideoDetailFragment target, View source) {
    this.target = target;

    target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'mLoadingBar'", ProgressBar.class);
    target.mRelatedList = Utils.findRequiredViewAsType(source, R.id.related_list, "field 'mRelatedList'", RecyclerView.class);
    Context context = source.getContext();
    target.mGap = context.getResources().getDimensionPixelSize(
        R.dimen.grid_space);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailFragment target = this.target;
    // A second call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingBar = null;
    target.mRelatedList = null;
  }
}
