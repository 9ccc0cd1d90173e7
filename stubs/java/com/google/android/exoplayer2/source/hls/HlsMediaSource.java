// Stand-in for ExoPlayer 2: an HLS stream, whose master playlist must start with #EXTM3U.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.IOException;

public class HlsMediaSource implements MediaSource {
    private final Uri mUri;
    private final DefaultHttpDataSourceFactory mDataSourceFactory;

    private HlsMediaSource(Uri uri, DefaultHttpDataSourceFactory dataSourceFactory) {
        mUri = uri;
        mDataSourceFactory = dataSourceFactory;
    }

    @Override
    public void load() throws IOException {
        // Reads the whole playlist at once on the calling thread, while ExoPlayer loads playlists
        // on its own loader thread.
        String playlist = mDataSourceFactory.read(mUri);
        if (!playlist.startsWith("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + mUri);
        }
    }

    public static class Factory {
        private final DefaultHttpDataSourceFactory mDataSourceFactory;

        public Factory(DefaultHttpDataSourceFactory dataSourceFactory) {
            mDataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, mDataSourceFactory);
        }
    }
}
