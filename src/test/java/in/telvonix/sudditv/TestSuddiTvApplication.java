package in.telvonix.sudditv;

/**
 * The application Robolectric starts in place of SuddiTvApplication: the host gives the app no
 * native library folder, which Fresco's SoLoader reads, so an empty one is set first.
 */
public class TestSuddiTvApplication extends SuddiTvApplication {

    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        super.onCreate();
    }
}
