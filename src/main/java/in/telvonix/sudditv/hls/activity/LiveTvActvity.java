package in.telvonix.sudditv.hls.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.hls.ExoplayerFragment;
import in.telvonix.sudditv.util.UiHelper;

/**
 * Live TV from the HLS stream given by the "live_tv_url" extra.
 */
public class LiveTvActvity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the news detail layout, which provides the R.id.content container.
        setContentView(R.layout.activity_news_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.live_tv);
        // Leaving reports OK, so the home screen shows its interstitial.
        setResult(Activity.RESULT_OK);
        // On recreation the fragment manager restores the player fragment, so adding it again
        // would duplicate it.
        if (savedInstanceState == null) {
            UiHelper.addFragment(this, R.id.content, ExoplayerFragment.getInstance(getIntent().getStringExtra("live_tv_url")));
        }
    }
}
