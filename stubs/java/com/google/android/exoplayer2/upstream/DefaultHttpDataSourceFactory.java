// Stand-in for ExoPlayer 2: reads media over HTTP with the given user agent.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpDataSourceFactory {
    private final String mUserAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        mUserAgent = userAgent;
    }

    /** The body of a 2xx answer as text; anything else is an IOException. */
    public String read(Uri uri) throws IOException {
        // Sets no timeouts; ExoPlayer defaults to eight seconds for connect and read.
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", mUserAgent);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + uri);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
