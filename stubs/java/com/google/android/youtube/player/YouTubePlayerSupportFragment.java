// Stand-in for the YouTube Android Player API (not served on Maven Central): no video is
// streamed; the player's area shows the id of the video it was asked to load.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider, YouTubePlayer {
    private TextView mScreen;
    private String mVideoId;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /** An empty developer key is refused, as the real service refuses an invalid one. */
    public void initialize(final String developerKey, final OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Non-empty invalid keys pass here; the real service rejects them.
                if (TextUtils.isEmpty(developerKey)) {
                    listener.onInitializationFailure(YouTubePlayerSupportFragment.this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                } else {
                    // Always false; the real player reports true when restored.
                    listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, YouTubePlayerSupportFragment.this, false);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScreen = new TextView(getContext());
        mScreen.setBackgroundColor(Color.BLACK);
        mScreen.setTextColor(Color.WHITE);
        mScreen.setGravity(Gravity.CENTER);
        show();
        return mScreen;
    }

    @Override
    public void loadVideo(String videoId) {
        mVideoId = videoId;
        show();
    }

    private void show() {
        if (mScreen != null && mVideoId != null) mScreen.setText("YouTube: " + mVideoId);
    }
}
