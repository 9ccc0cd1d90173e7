package in.telvonix.sudditv;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Starts Fresco before any SimpleDraweeView is inflated.
 */
public class SuddiTvApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in onCreate so it comes before any activity inflates its layout.
        Fresco.initialize(this);
    }
}
