/*
 * Finds SavedArticleActivity's toolbar and loading bar under a root view, the window's decor view
 * by default, and stores them in its fields; unbind nulls them and can run only once.
 */
package in.telvonix.sudditv.savedarticle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.telvonix.sudditv.R;

/**
 * Binds SavedArticleActivity's toolbar and loading bar; both are required.
 */
public class SavedArticleActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a repeated unbind throws.
   */
  private SavedArticleActivity target;

  @UiThread
  public SavedArticleActivity_ViewBinding(SavedArticleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SavedArticleActivity_ViewBinding(SavedArticleActivity target, View source) {
    this.target = target;

    // Both lookups are required; a missing id or a wrong view type fails binding with an error
    // naming the quoted field.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mLoader = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'mLoader'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavedArticleActivity target = this.target;
    // This guard is what makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mLoader = null;
  }
}
