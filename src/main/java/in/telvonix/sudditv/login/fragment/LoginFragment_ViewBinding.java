/*
 * Binds LoginFragment's views from its layout and wires both login buttons to its click methods,
 * then undoes it all in unbind. The constructor looks up each required view by id; Utils throws,
 * using the description strings, if a view is missing or has the wrong type. unbind must be called
 * exactly once.
 */
package in.telvonix.sudditv.login.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.telvonix.sudditv.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View twitterLoginView;
  private View facebookLoginView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, so a missing view fails with a readable
    // message.
    view = Utils.findRequiredView(source, R.id.twitter_login, "field 'twitterButton' and method 'doTwitterLogin'");
    target.twitterButton = Utils.castView(view, R.id.twitter_login, "field 'twitterButton'", Button.class);
    twitterLoginView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap does not start two Twitter
    // logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doTwitterLogin();
      }
    });
    target.mLoader = Utils.findRequiredViewAsType(source, R.id.loading_image, "field 'mLoader'", ImageView.class);
    target.mLoadingBack = Utils.findRequiredViewAsType(source, R.id.loading_back, "field 'mLoadingBack'", FrameLayout.class);
    target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'mLoadingBar'", ProgressBar.class);
    // The Facebook button has no field in the fragment; only its click is bound.
    view = Utils.findRequiredView(source, R.id.facebook_login, "method 'doFacebookLogin'");
    facebookLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doFacebookLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.twitterButton = null;
    target.mLoader = null;
    target.mLoadingBack = null;
    target.mLoadingBar = null;

    // Removing the listeners stops the buttons from holding references to the fragment after
    // unbinding.
    twitterLoginView.setOnClickListener(null);
    twitterLoginView = null;
    facebookLoginView.setOnClickListener(null);
    facebookLoginView = null;
  }
}
