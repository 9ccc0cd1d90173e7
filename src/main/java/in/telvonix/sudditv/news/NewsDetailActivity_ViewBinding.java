/*
 * Stores NewsDetailActivity's ad container and toolbar, found under its window's decor view, into
 * its fields, and nulls them in unbind. Both lookups are optional, so a layout without one of
 * these ids binds with that field left null, and the activity must check it before use.
 */
package in.telvonix.sudditv.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.telvonix.sudditv.R;

/**
 * Binds NewsDetailActivity's optional views; a missing id leaves its field null.
 */
public class NewsDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which lets unbind detect a second call.
   */
  private NewsDetailActivity target;

  @UiThread
  public NewsDetailActivity_ViewBinding(NewsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsDetailActivity_ViewBinding(NewsDetailActivity target, View source) {
    this.target = target;

    // An optional lookup returns null for an absent id instead of failing binding.
    target.adViewContainer = Utils.findOptionalViewAsType(source, R.id.adViewContainer, "field 'adViewContainer'", RelativeLayout.class);
    target.mToolBar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsDetailActivity target = this.target;
    // unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adViewContainer = null;
    target.mToolBar = null;
  }
}
