/*
 * Background job that registers this device for push messages. It reads the current Firebase
 * token, posts it to the server with the user's access token, and records the outcome through
 * AccessTokenHelper. On success it stores the id the server assigned, turns notifications on and
 * broadcasts registration_complete within the app. On a null token or any failure it clears the
 * stored registration id. The server call runs synchronously on the IntentService worker thread
 * and hands the new id back through mDeviceId.
 */
package in.telvonix.sudditv.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import in.telvonix.sudditv.gcm.model.DeviceRegistrationResponse;
import in.telvonix.sudditv.network.APIError;
import in.telvonix.sudditv.network.APIErrorUtil;
import in.telvonix.sudditv.network.AccessTokenHelper;
import in.telvonix.sudditv.network.Api;
import in.telvonix.sudditv.network.ServiceGenerator;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    /**
     * Declared but unused.
     */
    private static final String[] TOPICS = {"global"};
    private Call<DeviceRegistrationResponse> mCall;
    /**
     * Set only when sendRegistrationToServer succeeds, and read right after it in onHandleIntent.
     */
    private String mDeviceId;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
        String token = instanceID.getToken();
        Log.d("FCM", "Refreshed token: " + token);

        // The null check runs first, so a null token is never sent; both failure paths clear the
        // saved id.
        if(token == null || !sendRegistrationToServer(token)){
            AccessTokenHelper.setDeviceRegistrationId(this, null);
        }else{
            AccessTokenHelper.setDeviceRegistrationId(this, mDeviceId);
            AccessTokenHelper.setNotificationEnabled(this, true);
            // Notify UI that registration has completed.
            Intent registrationComplete = new Intent("registration_complete");
            // LocalBroadcastManager keeps this broadcast inside the app's own process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        }
    }

    private boolean sendRegistrationToServer(String token) {
        String accessToken = AccessTokenHelper.getAccessToken(this);
        // Registers the token under push service "fcm", authenticated with the stored access
        // token.
        mCall = ServiceGenerator.createService(Api.class, accessToken).registerDevice(token, "fcm");
        try {
            // execute() blocks until the reply arrives, which onHandleIntent allows because it
            // already runs on a worker thread.
            Response<DeviceRegistrationResponse> response = mCall.execute();
            if (response.isSuccessful()) {
                Log.d("FCM", "sendRegistrationToServer success");
                DeviceRegistrationResponse deviceRegResponse = response.body();
                mDeviceId = deviceRegResponse.data.id;
                return true;
            } else {
                // A non-2xx reply is parsed into an APIError only for the log, and the method
                // still returns false.
                APIError error = APIErrorUtil.parseError(response);
                Log.d("FCM", "sendRegistrationToServer failed " + error.getDebugMessage());
            }
        } catch (IOException e) {
            Log.d("FCM", "sendRegistrationToServer IOException");
            e.printStackTrace();
        }
        return false;
    }

}
