/*
 * Tests push registration and access-token refresh on Robolectric. setUp creates a fresh Backend
 * mock server for each test, already answering device registration with the id dev1, and tearDown
 * shuts it down. Robolectric only records started services, so runRegistration takes the intent an
 * activity started, runs RegistrationIntentService by hand and waits for dev1 to be stored. The
 * switch tests tap the notification preference through SettingsTest.clickPreference and read the
 * results from snackbars, the switch and AccessTokenHelper.
 */
package in.telvonix.sudditv.settings;

import static in.telvonix.sudditv.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.SwitchPreference;

import in.telvonix.sudditv.Backend;
import in.telvonix.sudditv.gcm.RegistrationIntentService;
import in.telvonix.sudditv.home.HomeActivity;
import in.telvonix.sudditv.network.AccessTokenHelper;
import in.telvonix.sudditv.network.OnAccessTokenListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushAndTokenTest {

    private Backend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        // Every registration in this class gets the id dev1, which runRegistration waits for and
        // the switch test later deletes.
        backend.answer("POST devices", 200, "{\"data\":{\"_id\":\"dev1\"}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** Runs the registration service that was started last, as the system would. */
    private RecordedRequest runRegistration(Intent started) throws Exception {
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1 give the service the single start command that a first
        // startService would deliver.
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        RecordedRequest register = backend.take("POST /api/devices");
        // Returning only once dev1 is stored keeps callers from racing the app's handling of the
        // registration response.
        waitUntil(() -> "dev1".equals(AccessTokenHelper.getDeviceRegistrationId(context)));
        return register;
    }

    @Test
    public void startRegistersTheDeviceWithTheAccessToken() throws Exception {
        Backend.logIn(context, "Asha", "tok1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Logged in with tok1 and not yet registered, HomeActivity must start
        // RegistrationIntentService, which runRegistration asserts.
        RecordedRequest register = runRegistration(shadowOf(home).getNextStartedService());
        assertEquals("Bearer tok1", register.getHeader("Authorization"));
        // The body is form-encoded: an fcm- id made only of hex digits and dashes, then
        // service=fcm.
        assertTrue(register.getBody().readUtf8().matches("deviceId=fcm-[0-9a-f-]+&service=fcm"));

        // Registered: the next start leaves it alone.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedService());
    }

    @Test
    public void theSwitchUnregistersAndRegistersAgain() throws Exception {
        AccessTokenHelper.setDeviceRegistrationId(context, "dev1");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The settings screen is a platform fragment tagged settings, hence getFragmentManager
        // rather than the support manager.
        SettingsFrament settings = (SettingsFrament) activity.getFragmentManager().findFragmentByTag("settings");
        final SwitchPreference notification = (SwitchPreference) settings.findPreference("notification");
        assertTrue(notification.isChecked());

        // Another error turns the switch back on.
        backend.answer("DELETE devices/dev1", 500, "{\"meta\":{\"debugMessage\":\"Try later\",\"code\":500}}");
        // Unchecking sends DELETE devices/dev1; the 500 answer's debugMessage is shown and the
        // stored id stays dev1.
        SettingsTest.clickPreference(settings, "notification");
        waitUntil(() -> "Try later".equals(Backend.snackbar(activity)) && notification.isChecked());
        assertEquals("dev1", AccessTokenHelper.getDeviceRegistrationId(context));

        backend.answer("DELETE devices/dev1", 200, "{\"data\":\"removed\"}");
        SettingsTest.clickPreference(settings, "notification");
        waitUntil(() -> "Disabled Notification".equals(Backend.snackbar(activity)));
        assertNull(AccessTokenHelper.getDeviceRegistrationId(context));
        assertFalse(AccessTokenHelper.isNotificationEnabled(context));

        SettingsTest.clickPreference(settings, "notification");
        runRegistration(shadowOf(activity).getNextStartedService());
        waitUntil(() -> "Enabled Notification".equals(Backend.snackbar(activity)));
        assertTrue(AccessTokenHelper.isNotificationEnabled(context));

        // An unknown device (404) counts as unregistered.
        backend.answer("DELETE devices/dev1", 404, "{\"meta\":{\"debugMessage\":\"No device\",\"code\":404}}");
        // Re-registration stored dev1 again, so this DELETE targets it; unlike the 500 case, the
        // id is cleared and the switch stays off.
        SettingsTest.clickPreference(settings, "notification");
        waitUntil(() -> AccessTokenHelper.getDeviceRegistrationId(context) == null);
        assertFalse(notification.isChecked());
    }

    @Test
    public void leavingSettingsBeforeTheServerAnswersTheSwitchIsQuiet() throws Exception {
        AccessTokenHelper.setDeviceRegistrationId(context, "dev1");
        backend.answer("DELETE devices/dev1", 200, "{\"data\":\"removed\"}");
        // Holding back the DELETE's answer lets the activity be destroyed while the request is
        // still open.
        backend.delay("DELETE devices/dev1", 300);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsTest.clickPreference((SettingsFrament) controller.get().getFragmentManager().findFragmentByTag("settings"), "notification");
        backend.take("DELETE /api/devices/dev1");
        controller.pause().stop().destroy();
        // Sleeping 500 ms after teardown gives the delayed answer time to arrive with no screen
        // open; the test has no assertion and passes if nothing throws.
        Thread.sleep(500);
        waitUntil(() -> true);
    }

    @Test
    public void anExpiredTokenIsRefreshedAndARefusedRefreshGivesNone() throws Exception {
        Backend.logIn(context, "Asha", "tok1");
        // Marks the stored token as expired, so the next getAccessToken must refresh it first.
        AccessTokenHelper.resetExpireTime(context);
        backend.answer("POST auth/refreshToken", 200, String.format(SettingsTest.LOGIN, "Asha"));
        assertEquals("Bearer a7", AccessTokenHelper.getAccessToken(context));
        // The refresh posts the refresh token stored by the tok1 login; the second call then gives
        // a7 from the LOGIN answer again.
        assertEquals("refreshToken=r-tok1", backend.take("refreshToken").getBody().readUtf8());
        assertEquals("Bearer a7", AccessTokenHelper.getAccessToken(context));

        AccessTokenHelper.resetExpireTime(context);
        backend.answer("POST auth/refreshToken", 401, "{\"meta\":{\"debugMessage\":\"Refresh token not recognised\"}}");
        // Collecting every callback in order makes the final string show both which callbacks came
        // and how many.
        final List<String> heard = new ArrayList<>();
        AccessTokenHelper.getAccessToken(context, new OnAccessTokenListener() {
            @Override
            public void OnAccessTokenAvailable(String accessToken) {
                heard.add(accessToken);
            }

            @Override
            public void OnAccessTokenError() {
                heard.add("error");
            }
        });
        waitUntil(() -> !heard.isEmpty());
        // Exactly one callback came, and it was the error; a token reaching OnAccessTokenAvailable
        // would add a second entry.
        assertEquals("[error]", heard.toString());
    }
}
