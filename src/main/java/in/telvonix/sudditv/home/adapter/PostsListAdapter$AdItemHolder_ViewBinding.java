/*
 * Binds the optional call-to-action button of an ad row holder, leaving the field null when the
 * layout has no such view, and clears the field again on unbind.
 */
package in.telvonix.sudditv.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.telvonix.sudditv.R;

public class PostsListAdapter$AdItemHolder_ViewBinding implements Unbinder {
  private PostsListAdapter.AdItemHolder target;

  @UiThread
  public PostsListAdapter$AdItemHolder_ViewBinding(PostsListAdapter.AdItemHolder target, View source) {
    this.target = target;

    target.mCTA = Utils.findOptionalViewAsType(source, R.id.native_ad_call_to_action, "field 'mCTA'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostsListAdapter.AdItemHolder target = this.target;
    // A second unbind finds the target already cleared and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCTA = null;
  }
}
