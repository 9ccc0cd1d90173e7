/*
 * Connects an ExoplayerFragment to its layout. The constructor looks up each required view by id,
 * stores it in the fragment's fields, and wires the retry and play/pause buttons to the fragment's
 * retry() and doPlayPause(). A missing view makes its lookup throw, with the field name in the
 * message. unbind() reverses all of this by nulling the fields and removing the listeners. It may
 * run only once, and a second call throws IllegalStateException.
 */
package in.telvonix.sudditv.hls;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import in.telvonix.sudditv.R;

public class ExoplayerFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeated call.
   */
  private ExoplayerFragment target;

  /**
   * Kept so unbind can detach the click listeners from these views.
   */
  private View retryView;
  private View playPauseView;

  @UiThread
  public ExoplayerFragment_ViewBinding(final ExoplayerFragment target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    target.mVideoThumb = Utils.findRequiredViewAsType(source, R.id.video_thumbnail, "field 'mVideoThumb'", ImageView.class);
    target.mLoadingImageView = Utils.findRequiredViewAsType(source, R.id.loading_image, "field 'mLoadingImageView'", ImageView.class);
    target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'mLoadingBar'", ProgressBar.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'simpleExoPlayerView'", SimpleExoPlayerView.class);
    // One lookup serves both the field and the click handler, so its description names both.
    View view = Utils.findRequiredView(source, R.id.retry, "field 'mRetry' and method 'retry'");
    target.mRetry = Utils.castView(view, R.id.retry, "field 'mRetry'", ImageButton.class);
    retryView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs, so a
    // quick double tap calls retry only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
    target.mRetryContainer = Utils.findRequiredViewAsType(source, R.id.retry_container, "field 'mRetryContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.play_pause, "field 'mPlayPause' and method 'doPlayPause'");
    target.mPlayPause = Utils.castView(view, R.id.play_pause, "field 'mPlayPause'", ImageButton.class);
    playPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doPlayPause();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExoplayerFragment target = this.target;
    // Clearing target right after this check makes any later unbind fail here instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.mVideoThumb = null;
    target.mLoadingImageView = null;
    target.mLoadingBar = null;
    target.simpleExoPlayerView = null;
    target.mRetry = null;
    target.mRetryContainer = null;
    target.mPlayPause = null;

    // Removing the listeners drops the views' references to these handlers, which point back at
    // the fragment.
    retryView.setOnClickListener(null);
    retryView = null;
    playPauseView.setOnClickListener(null);
    playPauseView = null;
  }
}
