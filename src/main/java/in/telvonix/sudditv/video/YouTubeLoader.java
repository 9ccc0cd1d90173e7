/*
 * Ties one YouTube player to one video id through the player's initialisation callback, which
 * calls exactly one of the two methods below.
 */
package in.telvonix.sudditv.video;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Loads one YouTube video once the player is initialised; a failed initialisation is shown as a
 * toast.
 */
public class YouTubeLoader implements YouTubePlayer.OnInitializedListener {

    private final Activity mActivity;
    private final String mVideoId;

    public YouTubeLoader(Activity activity, String videoId) {
        mActivity = activity;
        mVideoId = videoId;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player already holds its earlier video, so only a fresh player is told to
        // load mVideoId.
        if (!wasRestored) {
            player.loadVideo(mVideoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // mActivity serves only as the toast's context, and the result's own text is shown as the
        // message.
        Toast.makeText(mActivity, result.toString(), Toast.LENGTH_LONG).show();
    }
}
