package in.telvonix.sudditv;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * The application Robolectric starts in place of SuddiTvApplication: the host gives the app no
 * native library folder, which Fresco's SoLoader reads, so an empty one is set first. ORMLite's
 * shared helper outlives a test in Robolectric's class loader, so each test starts without it.
 */
public class TestSuddiTvApplication extends SuddiTvApplication {

    @Override
    public void onCreate() {
        // This must come before super.onCreate(), where Fresco's SoLoader reads the folder.
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        // The leftover helper from an earlier test is cleared before the app can ask for it.
        OpenHelperManager.setHelper(null);
        super.onCreate();
    }
}
