// Stand-in for ExoPlayer 2: no video is decoded. Preparing fetches the HLS playlist and reports
// buffering, then ready when it is a playlist, or an error; listeners hear it on the main thread.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> mListeners = new ArrayList<>();
    private boolean mPlayWhenReady;
    private int mState = Player.STATE_IDLE;
    private boolean mReleased;

    public void addListener(Player.EventListener listener) {
        mListeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
        report(mState);
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public int getPlaybackState() {
        return mState;
    }

    /**
     * Unlike ExoPlayer, which decodes and plays the media, this stub decodes nothing: it reports
     * buffering, then ready or an error once source.load returns on a background thread.
     */
    public void prepare(final MediaSource source) {
        report(Player.STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    source.load();
                    post(Player.STATE_READY, null);
                } catch (IOException e) {
                    post(Player.STATE_IDLE, new ExoPlaybackException(e));
                }
            }
        }).start();
    }

    private void post(final int state, final ExoPlaybackException error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mReleased) return;
                if (error != null) {
                    mState = state;
                    for (Player.EventListener listener : new ArrayList<>(mListeners)) listener.onPlayerError(error);
                } else {
                    report(state);
                }
            }
        });
    }

    private void report(int state) {
        mState = state;
        for (Player.EventListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayerStateChanged(mPlayWhenReady, state);
        }
    }

    public void release() {
        mReleased = true;
        mListeners.clear();
    }
}
