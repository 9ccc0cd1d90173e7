/*
 * Shows a full-screen login dialog with Twitter and Facebook sign-in, and exchanges the provider's
 * credentials with the app's backend through Api. The Twitter path needs calls in order:
 * doTwitterLogin builds the twitter instance and requestToken on a background thread, the host
 * shows the authorization page, then onActivityResult receives the verifier, fills accessToken and
 * calls loginUsingTwitter. The Facebook path registers a callback on a new CallbackManager, and
 * onActivityResult hands results to that manager. On backend success, both paths pass the
 * LoginResponse to TokenWriter, which calls back onCompleteTokenWrite to broadcast, dismiss the
 * dialog and notify the host.
 */
package in.telvonix.sudditv.login.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.login.model.LoginResponse;
import in.telvonix.sudditv.network.APIError;
import in.telvonix.sudditv.network.APIErrorUtil;
import in.telvonix.sudditv.network.Api;
import in.telvonix.sudditv.network.ServiceGenerator;
import in.telvonix.sudditv.network.TokenWriter;
import in.telvonix.sudditv.util.UiHelper;
import in.telvonix.sudditv.util.Util;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class LoginFragment extends DialogFragment implements TokenWriter.TokenWriterListener {

    @BindView(R.id.twitter_login)
    protected Button twitterButton;
    @BindView(R.id.loading_image)
    protected ImageView mLoader;
    @BindView(R.id.loading_back)
    protected FrameLayout mLoadingBack;
    @BindView(R.id.loading_bar)
    protected ProgressBar mLoadingBar;
    /**
     * Set on a background thread by doTwitterLogin and read later by onActivityResult, so the same
     * instance that issued requestToken also exchanges the verifier.
     */
    private Twitter twitter;
    private AccessToken accessToken;
    private RequestToken requestToken;
    /**
     * Stays null until the Facebook button is pressed, so onActivityResult forwards nothing to the
     * Facebook SDK before then.
     */
    private CallbackManager manager;

    protected onLoginFragmentListener mListener;
    /**
     * Request code the host must use when it returns the Twitter verifier to onActivityResult.
     */
    public static final int TWITTER_LOGIN = 8888;

    /**
     * The host opens the Twitter authorization page for the request token, then returns the
     * verifier through onActivityResult with request code TWITTER_LOGIN.
     */
    public interface onLoginFragmentListener {
        public void onLaunchWebView(RequestToken token);

        public void onLoginSuccess();
    }

    @Override
    public void onCompleteTokenWrite() {
        // Sent through LocalBroadcastManager, so only receivers inside this app's process hear
        // "user_logged_in".
        Intent intent = new Intent("user_logged_in");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        // This runs from an async callback that may come after the activity saved its state, when
        // plain dismiss() would throw IllegalStateException.
        dismissAllowingStateLoss();
        mListener.onLoginSuccess();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement onLoginFragmentListener; otherwise this cast throws
        // ClassCastException at attach time.
        mListener = (onLoginFragmentListener) context;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart, when the dialog's window exists, so the dialog fills the screen in
            // both directions instead of using the default dialog size.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }

    }

    /**
     * Facebook results are forwarded only once doFacebookLogin has created the callback manager.
     * Twitter results need RESULT_OK, request code TWITTER_LOGIN and an intent carrying the
     * verifier extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any request code go to the Facebook SDK, which handles only its own.
        if (manager != null)
            manager.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == TWITTER_LOGIN) {
            // Expects a non-null intent whose extras hold the verifier under the key from
            // R.string.twitter_oauth_verifier.
            final String verifier = data.getExtras().getString(getString(R.string.twitter_oauth_verifier));
            new AsyncTask<Void, Void, AccessToken>() {

                @Override
                protected AccessToken doInBackground(Void... params) {
                    AccessToken token = null;
                    try {
                        // Blocking network exchange of requestToken plus verifier, hence the
                        // background task; the result is also kept in the field that
                        // loginUsingTwitter reads.
                        accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                        token = accessToken;
                    } catch (Exception e) {
                        Log.e("Twitter Login Failed", String.valueOf(e.getMessage()));
                    }
                    return token;
                }

                @Override
                protected void onPostExecute(AccessToken token) {
                    // If the fragment has left its activity by the time the task ends, the result
                    // is dropped without touching views.
                    if (getActivity() != null) {
                        if (token != null) {
                            // loginUsingTwitter reads the accessToken field set in doInBackground,
                            // not this parameter.
                            loginUsingTwitter();
                        } else {
                            hideBackground();
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result for any request code stops the spinner.
            hideBackground();
        }
    }

    @OnClick(R.id.twitter_login)
    public void doTwitterLogin() {
        if (Util.isNetworkAvailable(getContext())) {
            // The spinner is shown before the request token is fetched and stays until login
            // finishes or fails.
            mLoadingBar.setVisibility(View.VISIBLE);
            new AsyncTask<Void, Void, RequestToken>() {

                @Override
                protected RequestToken doInBackground(Void... params) {
                    // A new Twitter client is built on each press from the consumer key and secret
                    // in resources.
                    ConfigurationBuilder builder = new ConfigurationBuilder();
                    builder.setOAuthConsumerKey(getString(R.string.twitter_consumer_key));
                    builder.setOAuthConsumerSecret(getString(R.string.twitter_consumer_secret));

                    Configuration configuration = builder.build();
                    TwitterFactory factory = new TwitterFactory(configuration);
                    twitter = factory.getInstance();

                    try {
                        // The callback URL tells Twitter where to redirect after authorization;
                        // the host extracts the verifier from that redirect.
                        requestToken = twitter.getOAuthRequestToken(getString(R.string.twitter_callback));
                        return requestToken;
                    } catch (TwitterException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(RequestToken token) {
                    if (getActivity() != null) {
                        if (token != null) {
                            // The host opens the authorization page; the flow resumes in
                            // onActivityResult.
                            mListener.onLaunchWebView(token);
                        } else {
                            hideBackground();
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Without a network connection no token is fetched and only a snackbar is shown.
            UiHelper.showSnackBar(getView(), R.string.no_network);
        }
    }

    private void showBackground() {
        mLoadingBack.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the progress bar; mLoadingBack is not changed here.
     */
    private void hideBackground() {
        mLoadingBar.setVisibility(View.GONE);
    }

    /**
     * Requires accessToken to be set by onActivityResult; sends its user id, token and token
     * secret to the backend.
     */
    private void loginUsingTwitter() {
        String token = accessToken.getToken();
        String accessKeySecret = accessToken.getTokenSecret();
        long userId = accessToken.getUserId();
        Api api = ServiceGenerator.createService(Api.class);
        Call<LoginResponse> call = api.twitterLogin(userId, token, accessKeySecret);

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // The body is read before the checks but used only when the response is
                // successful.
                LoginResponse loginResponse = response.body();
                // As on the Facebook path, nothing is done once the fragment has left its activity.
                if (getActivity() == null)
                    return;
                if (response.isSuccessful()) {
                    TokenWriter writer = new TokenWriter(getContext(), LoginFragment.this);

                    // TokenWriter runs on the thread pool and calls onCompleteTokenWrite on this
                    // fragment when storing is done.
                    writer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginResponse);
                } else {
                    hideBackground();
                    // The error body is parsed into an APIError, and its debug message is shown to
                    // the user.
                    APIError error = APIErrorUtil.parseError(response);
                    UiHelper.showSnackBar(getView(), error.getDebugMessage());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (getActivity() == null)
                    return;
                hideBackground();
                // Appending the Throwable uses its toString, which gives the exception class and
                // message.
                UiHelper.showSnackBar(getView(), "Error." + t);
            }
        });
    }

    @OnClick(R.id.facebook_login)
    public void doFacebookLogin() {
        if (Util.isNetworkAvailable(getContext())) {
            // Each press creates a new CallbackManager; the field keeps it so onActivityResult can
            // forward the Facebook result to it.
            manager = CallbackManager.Factory.create();
            // The callback is registered on the shared LoginManager, so it runs when the login
            // launched below returns.
            LoginManager.getInstance().registerCallback(manager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    loginUsingFacebook();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    // Facebook errors show only the SDK's message; no backend call is made and
                    // onCancel does nothing.
                    UiHelper.showSnackBar(getView(), error.getMessage());
                }
            });

            // Asks only for public_profile, and passes this fragment so the result comes to this
            // fragment's onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        } else {
            UiHelper.showSnackBar(getView(), R.string.no_network);
        }
    }

    private void loginUsingFacebook() {
        // On this path the spinner appears only after Facebook reports success, unlike Twitter
        // where it appears before any request.
        mLoadingBar.setVisibility(View.VISIBLE);
        // Reads the token the SDK stored as current after the successful login.
        String accessToken = com.facebook.AccessToken.getCurrentAccessToken().getToken();
        Api api = ServiceGenerator.createService(Api.class);
        Call<LoginResponse> call = api.facebookLogin(accessToken);

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (getActivity() != null) {
                    if (response.isSuccessful()) {
                        TokenWriter writer = new TokenWriter(getContext(), LoginFragment.this);
                        writer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response.body());
                    } else {
                        hideBackground();
                        APIError error = APIErrorUtil.parseError(response);
                        UiHelper.showSnackBar(getView(), error.getDebugMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (getActivity() != null) {
                    hideBackground();
                    UiHelper.showSnackBar(getView(), "Login Error." + t);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Notifies the host only while the fragment is still attached to an activity.
     */
    protected void onCompleteLogin() {
        if (getActivity() != null) {
            mListener.onLoginSuccess();
        }
    }
}
