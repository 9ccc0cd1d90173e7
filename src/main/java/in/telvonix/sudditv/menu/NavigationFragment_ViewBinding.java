/*
 * Connects the fragment to its inflated layout. The constructor finds each required view by id and
 * assigns it to the matching fragment field, then stores three dimension resources as pixel sizes.
 * unbind clears the view fields and may run only once per binding.
 */
package in.telvonix.sudditv.menu;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.widget.BezelImageView;

public class NavigationFragment_ViewBinding implements Unbinder {
  private NavigationFragment target;

  @UiThread
  public NavigationFragment_ViewBinding(NavigationFragment target, View source) {
    this.target = target;

    // The string names the field in the exception thrown when a view is missing or has the wrong
    // type.
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_list, "field 'mNavigationView'", ExpandableListView.class);
    target.mCoverPhoto = Utils.findRequiredViewAsType(source, R.id.cover_photo, "field 'mCoverPhoto'", SimpleDraweeView.class);
    target.mProfilePic = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'mProfilePic'", BezelImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mDefaultCover = Utils.findRequiredViewAsType(source, R.id.default_cover, "field 'mDefaultCover'", ImageView.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize converts the dimension to whole pixels for the current display.
    target.mCoverHeight = res.getDimensionPixelSize(R.dimen.cover_image_height);
    target.mCoverWidth = res.getDimensionPixelSize(R.dimen.drawer_width);
    target.mIconSize = res.getDimensionPixelSize(R.dimen.navigation_icon_size);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationFragment target = this.target;
    // Nulling target makes a second unbind call fail here instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the dimension ints keep their values.
    target.mNavigationView = null;
    target.mCoverPhoto = null;
    target.mProfilePic = null;
    target.mUserName = null;
    target.mDefaultCover = null;
    target.mTabs = null;
  }
}
