// Stand-in for ExoPlayer 2 (the served versions no longer have SimpleExoPlayerView): player states
// and events.
package com.google.android.exoplayer2;

/**
 * Has no STATE_ENDED (4), unlike ExoPlayer.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }
}
