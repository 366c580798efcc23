// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the listener of the playback controls' visibility. This stand-in shows no controls.
package com.google.android.exoplayer2.ui;

public final class PlaybackControlView {
    private PlaybackControlView() {
    }

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
