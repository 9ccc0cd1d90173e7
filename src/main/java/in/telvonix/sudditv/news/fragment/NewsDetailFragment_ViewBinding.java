/*
 * Binds the views of a news detail layout into fields of a NewsDetailFragment and wires three
 * click handlers, then undoes all of it in unbind(). The constructor looks up each view by id
 * under the given root view, and the description string passed with each lookup names the field or
 * method in the error raised when that view is absent. unbind() clears the fragment's view fields
 * and detaches the listeners. It may run only once per binding, because a second call finds target
 * already null and throws IllegalStateException.
 */
package in.telvonix.sudditv.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import in.telvonix.sudditv.R;

public class NewsDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind(), which is how a repeated unbind() is detected.
   */
  private NewsDetailFragment target;

  /**
   * The clickable views are kept so unbind() can detach their listeners; named after their
   * resource ids.
   */
  private View videoLikeView;

  private View videoCommentView;

  private View videoShareView;

  /**
   * Must run on the UI thread; source is the root view that holds every id looked up here, and
   * each click handler keeps a reference to target until unbind().
   */
  @UiThread
  public NewsDetailFragment_ViewBinding(final NewsDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_image, "field 'mLoadingView'", ImageView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.news_image, "field 'mImageView'", SimpleDraweeView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'mLoadingBar'", ProgressBar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_bar, "field 'mScrollView'", NestedScrollView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mCategory = Utils.findRequiredViewAsType(source, R.id.category, "field 'mCategory'", TextView.class);
    target.mComment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'mComment'", TextView.class);
    target.mLikes = Utils.findRequiredViewAsType(source, R.id.likes, "field 'mLikes'", TextView.class);
    target.mNoDataView = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'mNoDataView'", TextView.class);
    target.mNewsDetail = Utils.findRequiredViewAsType(source, R.id.detail_text, "field 'mNewsDetail'", TextView.class);
    // video_like needs both a field and a click handler, so the raw view is found once and then
    // cast, and the uncast View is kept so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.video_like, "field 'mVideoLike' and method 'OnLikeClicked'");
    target.mVideoLike = Utils.castView(view, R.id.video_like, "field 'mVideoLike'", TextView.class);
    videoLikeView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first one has
    // been handled, so OnLikeClicked is not fired twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnLikeClicked();
      }
    });
    // video_comment and video_share only carry click handlers, so no field on target is assigned
    // for them.
    view = Utils.findRequiredView(source, R.id.video_comment, "method 'OnCommentsClicked'");
    videoCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCommentsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_share, "method 'OnShareClicked'");
    videoShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnShareClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be nulled first and the fragment's fields still cleared
    // through the local.
    NewsDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view references keeps it from holding a destroyed view tree after
    // unbinding.
    target.mLoadingView = null;
    target.mImageView = null;
    target.mToolBar = null;
    target.mLoadingBar = null;
    target.mScrollView = null;
    target.mTitle = null;
    target.mDate = null;
    target.mCategory = null;
    target.mComment = null;
    target.mLikes = null;
    target.mNoDataView = null;
    target.mNewsDetail = null;
    target.mVideoLike = null;

    // Removing the listeners drops the anonymous handlers that still point at the fragment.
    videoLikeView.setOnClickListener(null);
    videoLikeView = null;
    videoCommentView.setOnClickListener(null);
    videoCommentView = null;
    videoShareView.setOnClickListener(null);
    videoShareView = null;
  }
}
