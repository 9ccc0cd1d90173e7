/*
 * Hosts the settings screen and runs the login and logout flows it starts. The settings fragment
 * goes into the framework fragment manager under one tag, while the login dialog goes into the
 * support manager under another, so each lookup must use the matching manager. Twitter login runs
 * from the dialog to onLaunchWebView, which opens the authorization page for a result, and
 * onActivityResult passes that result back to the dialog. Logout shows a progress dialog that both
 * the finished and the failed callbacks dismiss.
 */
package in.telvonix.sudditv.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.login.activity.LoginListener;
import in.telvonix.sudditv.login.activity.TwitterWebViewActivity;
import in.telvonix.sudditv.login.fragment.LoginFragment;
import in.telvonix.sudditv.util.UiHelper;

import twitter4j.auth.RequestToken;

/**
 * Hosts the settings and the login dialog. The Twitter authorization page is started with request
 * code LoginFragment.TWITTER_LOGIN and its result is handed on to the login dialog.
 */
public class SettingsActivity extends AppCompatActivity implements SettingsFrament.OnSettingsListener, LoginListener,
        LoginFragment.onLoginFragmentListener {

    /**
     * The tags must match between adding and lookup: SETTINGS_TAG in the framework manager,
     * LOGIN_TAG in the support manager.
     */
    private static final String SETTINGS_TAG = "settings";
    private static final String LOGIN_TAG = "login";

    /**
     * Set when logout starts; stays null until then.
     */
    private ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Added only on a fresh start; after recreation the framework manager restores the
        // fragment under the same tag.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.content, new SettingsFrament(), SETTINGS_TAG).commit();
        }
    }

    @Override
    public void onShowLogin() {
        new LoginFragment().show(getSupportFragmentManager(), LOGIN_TAG);
    }

    @Override
    public void onLaunchWebView(RequestToken token) {
        Intent intent = new Intent(this, TwitterWebViewActivity.class);
        intent.putExtra(TwitterWebViewActivity.EXTRA_URL, token.getAuthorizationURL());
        // The request code is shared with LoginFragment so the result can be recognised in
        // onActivityResult.
        startActivityForResult(intent, LoginFragment.TWITTER_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web page was started from this activity, so its result arrives here and must be
        // forwarded by hand; if the dialog is gone by then, the result is dropped.
        Fragment login = getSupportFragmentManager().findFragmentByTag(LOGIN_TAG);
        if (requestCode == LoginFragment.TWITTER_LOGIN && login != null) {
            login.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Success is passed on to the settings fragment, found by its tag in the framework manager.
     */
    @Override
    public void onLoginSuccess() {
        ((SettingsFrament) getFragmentManager().findFragmentByTag(SETTINGS_TAG)).loginSuccess();
    }

    @Override
    public void loggingOut() {
        mProgress = UiHelper.showProgressDialog(this, getString(R.string.logging_out));
    }

    @Override
    public void loggedOut() {
        // A finished logout needs the same cleanup as a failed one: closing the progress dialog.
        logoutFailed();
    }

    @Override
    public void logoutFailed() {
        // The check covers the case where no logout progress dialog was ever shown.
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }
}
