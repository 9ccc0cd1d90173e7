package in.telvonix.sudditv.login.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import in.telvonix.sudditv.network.AccessTokenHelper;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class LogoutService extends IntentService {
    private static final String ACTION_LOGOUT = "in.telvonix.sudditv.login.service.action.logout";


    /**
     * Starts the service with the logout action; the actual clearing happens later on the
     * service's worker thread, so callers must not assume the user is logged out when this
     * returns.
     */
    public static void logOut(Context context) {
        Intent intent = new Intent(context, LogoutService.class);
        intent.setAction(ACTION_LOGOUT);
        context.startService(intent);
    }

    public LogoutService() {
        super("LogoutService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A restarted service can receive a null intent; it is ignored, as is any action other
        // than logout.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOGOUT.equals(action)) {
                doLogout();
            }
        }
    }

    /**
     * Clears the stored user and token info and announces the logout.
     */
    private void doLogout() {
        // User info and token are both cleared before the broadcast, so receivers of "logged_out"
        // see an empty session.
        AccessTokenHelper.clearUserInfo(this);
        AccessTokenHelper.clearTokenInfo(this);
        // broadcast status
        Intent statusIntent = new Intent("logged_out");
        LocalBroadcastManager.getInstance(this).sendBroadcast(statusIntent);
    }


}
