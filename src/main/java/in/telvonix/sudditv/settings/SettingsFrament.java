/*
 * Drives a preference screen that shows the app version, toggles push notifications and switches
 * between login and logout. Turning the notification switch on starts the registration service and
 * waits for a local completion broadcast. Turning it off sends an unregister request, and the
 * switch is set back on for errors other than 404. The account row's title is the shared state:
 * showLoginStatus sets it to Login or Logout, and the click handler reads it to choose between
 * opening login and confirming a logout. Logout finishes through a local LOGGED_OUT broadcast that
 * refreshes the title and tells the activity.
 */
package in.telvonix.sudditv.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v4.content.LocalBroadcastManager;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.gcm.RegistrationIntentService;
import in.telvonix.sudditv.gcm.model.DeleteResponse;
import in.telvonix.sudditv.login.activity.LoginListener;
import in.telvonix.sudditv.login.service.LogoutService;
import in.telvonix.sudditv.network.APIError;
import in.telvonix.sudditv.network.APIErrorUtil;
import in.telvonix.sudditv.network.AccessTokenHelper;
import in.telvonix.sudditv.network.Api;
import in.telvonix.sudditv.network.ServiceGenerator;
import in.telvonix.sudditv.util.Constants;
import in.telvonix.sudditv.util.UiHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFrament extends PreferenceFragment implements Preference.OnPreferenceClickListener, DialogInterface.OnClickListener {
    private OnSettingsListener mListener;
    private LoginListener mLoginListener;
    /**
     * Listens for LOGGED_OUT only while the fragment is started; see onStart and onStop.
     */
    private LogoutReceiver receiver = new LogoutReceiver();
    /**
     * Registered by enableNotification for REGISTRATION_COMPLETE and removed in onDestroy; it only
     * shows a snackbar and does not touch the stored notification flag.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UiHelper.showSnackBar(getView(), "Enabled Notification");
        }
    };
    /**
     * Kept so onDestroy can cancel an unregister request that is still in flight.
     */
    private Call<DeleteResponse> mUnRegistrationCall;
    /**
     * The notification switch, also read by the unregister callback to restore its checked state.
     */
    private SwitchPreference preference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_settings);
        try {
            // versionName of this app's own package; if the lookup fails, the summary is left
            // unchanged and the error is only printed.
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;

            Preference myPref = findPreference("version");
            myPref.setSummary(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        addNotification();
    }

    private void addNotification() {
        // The switch is built and wired here only when the XML defines no 'notification'
        // preference; if it does, that one is used as is and this method attaches no change
        // listener.
        preference = (SwitchPreference) findPreference("notification");

        if (preference == null) {
            preference = new SwitchPreference(getActivity());
            preference.setTitle("Push Notification");
            preference.setKey("notification");
            getPreferenceScreen().addPreference(preference);
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Returning true lets the switch keep the new value at once;
                    // disableNotification may later set it back to checked.
                    boolean state = (boolean) newValue;
                    if (state)
                        enableNotification();
                    else
                        disableNotification();
                    return true;
                }
            });

            // The initial checked state mirrors the stored notification flag.
            preference.setChecked(AccessTokenHelper.isNotificationEnabled(getActivity()));
        }
    }

    private void disableNotification() {
        Api api = ServiceGenerator.createService(Api.class);
        // Unregisters the stored registration id; the call is kept in a field so onDestroy can
        // cancel it.
        mUnRegistrationCall = api.unregisterDevice(AccessTokenHelper.getDeviceRegistrationId(getActivity()));
        mUnRegistrationCall.enqueue(new Callback<DeleteResponse>() {
            @Override
            public void onResponse(Call<DeleteResponse> call, Response<DeleteResponse> response) {
                // On a successful reply, both the stored id and the enabled flag are cleared.
                if (response.isSuccessful()) {
                    AccessTokenHelper.setDeviceRegistrationId(getActivity(), null);
                    AccessTokenHelper.setNotificationEnabled(getActivity(), false);
                    UiHelper.showSnackBar(getView(), "Disabled Notification");
                } else {
                    if (preference != null) {
                        // A 404 means the server no longer knows the device, so the id and the
                        // enabled flag are cleared and the switch stays off.
                        if (response.code() == 404) {
                            AccessTokenHelper.setDeviceRegistrationId(getActivity(), null);
                            AccessTokenHelper.setNotificationEnabled(getActivity(), false);
                        } else {
                            // Any other error code puts the switch back on and shows the debug
                            // message parsed from the error body.
                            preference.setChecked(true);
                            APIError error = APIErrorUtil.parseError(response);
                            UiHelper.showSnackBar(getView(), error.getDebugMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DeleteResponse> call, Throwable t) {
                // A call cancelled by onDestroy is ignored; any other failure puts the switch back
                // on.
                if (!call.isCanceled())
                    preference.setChecked(true);
            }
        });
    }

    private void enableNotification() {
        Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
        // The service does the registration; mReceiver shows a snackbar if a REGISTRATION_COMPLETE
        // broadcast arrives.
        getActivity().startService(intent);

        IntentFilter intentFilter = new IntentFilter(Constants.AppActions.REGISTRATION_COMPLETE);
        // An earlier enable's registration is dropped first, so one completion shows one snackbar;
        // onDestroy removes it.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement both OnSettingsListener and LoginListener, or these
        // casts throw ClassCastException on attach.
        mListener = (OnSettingsListener) activity;
        mLoginListener = (LoginListener) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so the account title matches the stored login state.
        showLoginStatus();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.AppActions.LOGGED_OUT);
        // The logout receiver is registered in onStart and removed in onStop.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    public void showLoginStatus() {
        // Expects an 'account' preference in the XML; its title doubles as the login state that
        // onPreferenceClick reads.
        Preference pref = findPreference("account");
        if (AccessTokenHelper.isLoggedIn(getActivity()))
            pref.setTitle("Logout");
        else
            pref.setTitle("Login");

        pref.setOnPreferenceClickListener(this);
    }

    public void loginSuccess() {
        // Refreshes the account title first, then confirms with a snackbar.
        showLoginStatus();
        UiHelper.showSnackBar(getView(), "Logged In");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        // Its callback would reach a fragment that has left its activity.
        if (mUnRegistrationCall != null)
            mUnRegistrationCall.cancel();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Decides by the title set in showLoginStatus: 'Login' asks the activity to show login,
        // and any other title asks to confirm logout, with this fragment as the Ok handler and no
        // Cancel handler.
        if (preference.getTitle().equals("Login")) {
            mLoginListener.onShowLogin();
        } else
            UiHelper.showAlertDialog(getActivity(), R.string.logout_warning, this, null);
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the Ok button reaches here. The activity is told first, then LogoutService does the
        // logout, and LogoutReceiver reacts when a LOGGED_OUT broadcast arrives.
        mListener.loggingOut();
        LogoutService.logOut(getActivity());
    }

    /**
     * Implemented by the host activity; loggingOut is called before the logout starts and
     * loggedOut after the LOGGED_OUT broadcast.
     */
    public interface OnSettingsListener {
        void loggedOut();

        void loggingOut();

        void logoutFailed();
    }

    class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase(Constants.AppActions.LOGGED_OUT)) {
                // Refreshes the title to match the stored login state, shows a snackbar, then
                // tells the activity, in that order.
                showLoginStatus();
                UiHelper.showSnackBar(getView(), "Logged Out");
                mListener.loggedOut();
            }
        }
    }


}
