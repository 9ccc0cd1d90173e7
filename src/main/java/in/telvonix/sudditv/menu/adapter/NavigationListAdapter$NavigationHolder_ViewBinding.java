/*
 * Wires a navigation row holder to its views and releases them again: the constructor looks both
 * views up by id in the inflated row and stores them on the holder, and unbind clears them.
 * Unbinding works once, since the first call drops the target reference.
 */
package in.telvonix.sudditv.menu.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.telvonix.sudditv.R;

public class NavigationListAdapter$NavigationHolder_ViewBinding implements Unbinder {
  private NavigationListAdapter.NavigationHolder target;

  @UiThread
  public NavigationListAdapter$NavigationHolder_ViewBinding(NavigationListAdapter.NavigationHolder target, View source) {
    this.target = target;

    // The icon lookup is optional and may leave the field null when the row has no such view,
    // while the name lookup is required.
    target.navigationIcon = Utils.findOptionalViewAsType(source, R.id.navigation_icon, "field 'navigationIcon'", ImageView.class);
    target.navigationName = Utils.findRequiredViewAsType(source, R.id.navigation_name, "field 'navigationName'", CheckedTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationListAdapter.NavigationHolder target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationIcon = null;
    target.navigationName = null;
  }
}
