/*
 * Keeps login state in three preference files: token data (access token, refresh token, expiry) in
 * one, user details in another, and the device registration id plus notification switches in the
 * app's default preferences. storeTokenInfo and storeUserInfo fill them after login, and isExpired
 * and getAccessToken read them back, with getAccessToken refreshing the token over the network
 * when it is close to expiry. Because that refresh blocks, main-thread callers go through
 * AccessTokenDownloader, which runs it on a background pool and reports through
 * OnAccessTokenListener. Every write uses commit, so it is finished when the method returns.
 */
package in.telvonix.sudditv.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import in.telvonix.sudditv.login.model.LoginResponse;
import in.telvonix.sudditv.login.model.User;

import java.io.IOException;
import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

public class AccessTokenHelper {

    private static final String TOKEN_PREF = "token_pref";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String EXPIRE = "expire";
    private static final String DEVICE_REGISTRATION_ID = "device_registration_id";
    private static final String USER_NAME = "user_name";
    private static final String USER_LAST_NAME = "user_last_name";
    public static final String USER_NUMBER = "user_number";
    private static final String USER_COMPANY = "user_company";
    private static final String USER_BRANCH = "user_branch";
    private static final String USER_INFO = "user_info";

    /**
     * Result of the last isDeviceRegistered check, reset when a null registration id is stored;
     * shared by all callers because it is static.
     */
    private static boolean deviceRegisteredFlag;

    public static boolean storeTokenInfo(Context context, LoginResponse loginResponse) {
        long currentTime = System.currentTimeMillis();
        // expires is in seconds; for 3600 the stored expiry is the current time plus 3,600,000 ms.
        long expireTime = currentTime + loginResponse.data.expires * 1000;

        SharedPreferences preferences = context.getSharedPreferences(TOKEN_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ACCESS_TOKEN, loginResponse.data.accessToken);
        // An empty refresh token leaves the one already stored in place, so a later refresh can
        // still use it.
        if (!TextUtils.isEmpty(loginResponse.data.refreshToken)) {
            editor.putString(REFRESH_TOKEN, loginResponse.data.refreshToken);
        }
        editor.putLong(EXPIRE, expireTime);

        // commit writes synchronously and reports whether the write succeeded, which TokenWriter
        // receives as its result.
        return editor.commit();
    }

    public static void clearTokenInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TOKEN_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Clears the whole token file: access token, refresh token and expiry together.
        editor.clear();
        editor.commit();
    }

    public static void storeUserInfo(Context context, User user) {
        // A null user writes nothing, and an empty name or id leaves any earlier value for that
        // key untouched.
        if (user != null) {
            SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            if (!TextUtils.isEmpty(user.username)) {
                editor.putString(USER_NAME, user.username);
            }

            if (!TextUtils.isEmpty(user.userId)) {
                editor.putString(USER_NUMBER, user.userId);
            }
            editor.commit();
        }
    }

    public static void clearUserInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Clears every key in the default preferences, so the device registration id and both
     * notification switches return to their defaults as well.
     */
    public static void clearDeviceInfo(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public static boolean isExpired(WeakReference<Context> context) {

        // A collected context counts as expired.
        boolean expired = true;
        if (context.get() != null) {
            long currentTime = System.currentTimeMillis();
            // treat the token as expired ten minutes before its actual expiry
            long expiresAt = getExpireTime(context.get()) - 10 * 60 * 1000;
            // With no expiry stored, getExpireTime returns 0, so expiresAt is -600,000 and the
            // token is always expired; a token expiring at time T counts as valid only until T
            // minus 600,000 ms.
            expired = currentTime > expiresAt;
        }
        return expired;
    }

    public static long getExpireTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TOKEN_PREF, Context.MODE_PRIVATE);
        return preferences.getLong(EXPIRE, 0);
    }

    public static void resetExpireTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TOKEN_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A zero expiry makes the next isExpired call return true, so the next getAccessToken
        // refreshes the token.
        editor.putLong(EXPIRE, 0);
        editor.commit();
    }

    public static String getUserNumber(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return preferences.getString(USER_NUMBER, null);
    }

    public static String getUserName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        // Returns a greeting text instead of null when no user name has been stored.
        return preferences.getString(USER_NAME, "Welcome, Guest");
    }

    public static String getUserEmployer(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return preferences.getString(USER_COMPANY, null);
    }

    public static String getUserBranch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return preferences.getString(USER_BRANCH, null);
    }


    public static boolean isLoggedIn(Context context) {
        // Login is judged only by whether a user id is stored; the token state is not checked.
        return getUserNumber(context) != null;
    }

    public static AccessTokenDownloader getAccessToken(Context context, OnAccessTokenListener listener) {
        AccessTokenDownloader task = new AccessTokenDownloader(context, listener);
        // THREAD_POOL_EXECUTOR lets the fetch run alongside other AsyncTasks instead of waiting in
        // the serial queue; the returned task lets the caller cancel it.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * Synchronous: returns "Bearer " plus the stored token while it is still valid, and otherwise
     * refreshes it with a blocking network call, so it must not run on the main thread. Returns
     * null when the refresh fails or brings no body.
     */
    public static String getAccessToken(Context context) {

        WeakReference<Context> contextRef = new WeakReference<>(context);

        String access_token;
        SharedPreferences preferences = contextRef.get().getSharedPreferences(TOKEN_PREF, Context.MODE_PRIVATE);
        access_token = preferences.getString(ACCESS_TOKEN, null);
        if (isExpired(contextRef)) {
            Api api = ServiceGenerator.createService(Api.class);
            String refresh_token = preferences.getString(REFRESH_TOKEN, null);
            Call<LoginResponse> call = api.refreshToken(refresh_token);
            try {
                // execute blocks until the server answers; an IOException from it ends in a null
                // result.
                Response<LoginResponse> response = call.execute();
                if (contextRef.get() != null && response.body() != null) {
                    access_token = response.body().data.accessToken;
                    // The new token and its expiry are saved before the prefix is added, so
                    // storage keeps the bare token and the prefix is added on every read.
                    AccessTokenHelper.storeTokenInfo(contextRef.get(), response.body());
                    access_token = "Bearer " + access_token;
                } else {
                    // Retrofit gives no body for an unsuccessful status, so an error response or a
                    // collected context yields null.
                    access_token = null;
                }
            } catch (IOException e) {
                access_token = null;
                e.printStackTrace();
            }
        } else {
            access_token = "Bearer " + access_token;
        }
        return access_token;
    }

    public static boolean isDeviceRegistered(Context context) {
        // Registered means a registration id is present in the default preferences; the answer is
        // also kept in deviceRegisteredFlag.
        deviceRegisteredFlag = PreferenceManager.getDefaultSharedPreferences(context).getString(DEVICE_REGISTRATION_ID, null) != null;
        return deviceRegisteredFlag;
    }

    public static boolean isNotificationEnabled(Context context) {
        // Notifications default to on, and the notification tune to off, until the user sets them.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notification", true);
    }

    public static boolean isNotificationTuneEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notification_tune", false);
    }

    public static void setNotificationEnabled(Context context, boolean state) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("notification", state).commit();
    }

    public static void setNotificationTuneEnabled(Context context, boolean state) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("notification_tune", state).commit();
    }

    public static void setDeviceRegistrationId(Context context, String registrationId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(DEVICE_REGISTRATION_ID, registrationId).commit();
        // Putting a null string removes the key, so isDeviceRegistered then returns false; the
        // cached flag is reset to match.
        if (registrationId == null) {
            deviceRegisteredFlag = false;
        }
    }

    public static String getDeviceRegistrationId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(DEVICE_REGISTRATION_ID, null);
    }

    /**
     * Background wrapper around getAccessToken(Context) that delivers the result on the main
     * thread: a non-empty token goes to OnAccessTokenAvailable, and a null or empty one to
     * OnAccessTokenError.
     */
    public static class AccessTokenDownloader extends AsyncTask<Void, Void, String> {
        private WeakReference<Context> context;
        /**
         * Held strongly: callers pass anonymous listeners that nothing else holds, so a weak
         * reference could be collected before the token arrives and the caller would hear nothing.
         */
        private OnAccessTokenListener listener;

        public AccessTokenDownloader(Context context, OnAccessTokenListener listener) {
            this.context = new WeakReference<>(context);
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... params) {
            // A context collected before the task runs gives no token; onPostExecute then stays
            // silent.
            Context current = context.get();
            return current == null ? null : getAccessToken(current);
        }

        @Override
        protected void onPostExecute(String accessToken) {
            // Callbacks are skipped when the context has been collected.
            if (listener != null && context.get() != null) {
                if (!TextUtils.isEmpty(accessToken)) {
                    listener.OnAccessTokenAvailable(accessToken);
                } else {
                    listener.OnAccessTokenError();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // After a cancel, AsyncTask calls this instead of onPostExecute; dropping both
            // references lets the context and listener be freed while the background call
            // finishes.
            super.onCancelled();
            context = null;
            listener = null;
        }
    }

}
