// Stand-in for ExoPlayer 2: a source of media.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Fetches the media's description, failing when it can't be had. */
    void load() throws IOException;
}
