/*
 * Finds four views of HomeActivity under a root view and stores them in its fields; unbind nulls
 * the same fields. The one-argument constructor uses the window's decor view as that root.
 */
package in.telvonix.sudditv.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.telvonix.sudditv.R;

/**
 * Binds HomeActivity's views from its window; every view is required.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Searching from the decor view reaches every view in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type fails binding with an error
    // naming the quoted field.
    target.adViewContainer = Utils.findRequiredViewAsType(source, R.id.adViewContainer, "field 'adViewContainer'", RelativeLayout.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'mLoadingBar'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // unbind works once; calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adViewContainer = null;
    target.drawer = null;
    target.mLoadingBar = null;
    target.toolbar = null;
  }
}
