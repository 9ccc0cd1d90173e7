// Stand-in for the YouTube Android Player API (not served on Maven Central): why a player failed.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, DEVELOPER_KEY_INVALID
}
