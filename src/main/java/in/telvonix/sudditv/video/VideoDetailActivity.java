package in.telvonix.sudditv.video;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.util.DeveloperKey;
import in.telvonix.sudditv.util.UiHelper;
import in.telvonix.sudditv.video.fragment.VideoDetailFragment;

/**
 * Plays the "youtube_video_id" extra in the YouTube player and shows the server's detail of the
 * "video_id" extra below it.
 */
public class VideoDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // An empty title leaves the toolbar with only the up arrow.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // As on the story screen, leaving reports OK so the caller may show an interstitial.
        setResult(Activity.RESULT_OK);

        YouTubePlayerSupportFragment player = YouTubePlayerSupportFragment.newInstance();
        UiHelper.addFragment(this, R.id.youtube_player, player);
        // The video loads only once the player's initialisation succeeds. The "youtube_video_id"
        // extra is passed as read, including null.
        player.initialize(DeveloperKey.DEVELOPER_KEY, new YouTubeLoader(this, getIntent().getStringExtra("youtube_video_id")));

        // The detail fragment takes the server's "video_id", a different id from the YouTube one
        // the player loads.
        UiHelper.addFragment(this, R.id.content, VideoDetailFragment.getInstance(getIntent().getStringExtra("video_id")));
    }
}
