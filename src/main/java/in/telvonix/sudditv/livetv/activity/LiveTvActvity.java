package in.telvonix.sudditv.livetv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.util.DeveloperKey;
import in.telvonix.sudditv.util.UiHelper;
import in.telvonix.sudditv.video.YouTubeLoader;

/**
 * Live TV through the YouTube player, used when the menu's stream says so.
 */
public class LiveTvActvity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the video detail layout for its youtube_player container.
        setContentView(R.layout.activity_video_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.live_tv);
        // Leaving reports OK, so the home screen shows its interstitial.
        setResult(Activity.RESULT_OK);

        // Added before initialize; YouTubeLoader receives the live video id from string resources.
        YouTubePlayerSupportFragment player = YouTubePlayerSupportFragment.newInstance();
        UiHelper.addFragment(this, R.id.youtube_player, player);
        player.initialize(DeveloperKey.DEVELOPER_KEY, new YouTubeLoader(this, getString(R.string.live_tv_video_id)));
    }
}
