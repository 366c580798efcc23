// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: a selection of tracks and the factory of selections.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
