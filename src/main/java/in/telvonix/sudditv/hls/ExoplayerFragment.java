/*
 * Plays one HLS stream whose URL comes from the "live_tv_url" argument set by getInstance. A new
 * SimpleExoPlayer is created and prepared in onStart and released in onStop, so the player exists
 * only while the fragment is started; the fragment listens to its state changes itself. Buffering
 * shows the loading bar, the ready state hides the thumbnail, and an error shows the retry
 * container. Retry and play/pause both act on the same live player.
 */
package in.telvonix.sudditv.hls;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import in.telvonix.sudditv.R;

/**
 * Plays an HLS stream: the loading bar shows while buffering, an error shows the retry button,
 * and play/pause toggles playback. The player lives from onStart to onStop.
 */
public class ExoplayerFragment extends Fragment implements Player.EventListener {

    @BindView(R.id.root)
    public ViewGroup root;
    @BindView(R.id.video_thumbnail)
    public ImageView mVideoThumb;
    @BindView(R.id.loading_image)
    public ImageView mLoadingImageView;
    @BindView(R.id.loading_bar)
    public ProgressBar mLoadingBar;
    @BindView(R.id.player_view)
    public SimpleExoPlayerView simpleExoPlayerView;
    @BindView(R.id.retry)
    public ImageButton mRetry;
    @BindView(R.id.retry_container)
    public RelativeLayout mRetryContainer;
    @BindView(R.id.play_pause)
    public ImageButton mPlayPause;

    /**
     * Null outside onStart to onStop; retry and doPlayPause dereference it, so they expect the
     * buttons to be used only while the fragment is started.
     */
    private SimpleExoPlayer mPlayer;
    private String mUrl;

    public static Fragment getInstance(String url) {
        Fragment fragment = new ExoplayerFragment();
        // Capacity 1 for the single URL entry.
        Bundle arguments = new Bundle(1);
        arguments.putString("live_tv_url", url);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per instance, so every prepare, including a retry, uses the same URL.
        mUrl = getArguments().getString("live_tv_url");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exoplayer, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mPlayer = ExoPlayerFactory.newSimpleInstance(getContext());
        mPlayer.addListener(this);
        // Playback begins as soon as the source is ready, without the user tapping play.
        mPlayer.setPlayWhenReady(true);
        simpleExoPlayerView.setPlayer(mPlayer);
        preparePlayer();
    }

    private void preparePlayer() {
        // Hiding the retry container first means a retry click clears the error view before the
        // new attempt loads.
        mRetryContainer.setVisibility(View.GONE);
        // Each prepare builds a new HLS source over HTTP, with "sudditv" as the user agent, so a
        // retry reloads from the URL.
        mPlayer.prepare(new HlsMediaSource.Factory(new DefaultHttpDataSourceFactory("sudditv"))
                .createMediaSource(Uri.parse(mUrl)));
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Every state other than buffering, ready included, hides the loading bar.
        mLoadingBar.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        if (playbackState == Player.STATE_READY) {
            // The thumbnail is hidden on ready and is never shown again by this class.
            mVideoThumb.setVisibility(View.GONE);
        }
        // The icon offers the opposite action: pause while playback is wanted, play while paused.
        mPlayPause.setImageResource(playWhenReady ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        mLoadingBar.setVisibility(View.GONE);
        mRetryContainer.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.retry)
    public void retry() {
        preparePlayer();
    }

    @OnClick(R.id.play_pause)
    public void doPlayPause() {
        // Flipping playWhenReady makes the player report onPlayerStateChanged, which swaps the
        // button icon.
        mPlayer.setPlayWhenReady(!mPlayer.getPlayWhenReady());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The view is detached before release so it no longer holds the released player; nulling
        // mPlayer lets the next onStart build a fresh one.
        simpleExoPlayerView.setPlayer(null);
        mPlayer.release();
        mPlayer = null;
    }
}
