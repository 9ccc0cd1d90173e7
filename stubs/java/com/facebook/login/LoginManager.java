// Stand-in for Facebook Login (not served on Maven Central): logging in completes, without a
// password, with a generated token, on the main thread.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private CallbackManager mCallbackManager;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        manager.callback = callback;
        mCallbackManager = manager;
    }

    /**
     * Facebook's SDK opens a login screen here; this stub shows nothing and posts success at once
     * with a random fb- token.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        final CallbackManager manager = mCallbackManager;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken token = new AccessToken("fb-" + UUID.randomUUID());
                AccessToken.setCurrentAccessToken(token);
                if (manager != null && manager.callback != null) manager.callback.onSuccess(new LoginResult(token));
            }
        });
    }
}
