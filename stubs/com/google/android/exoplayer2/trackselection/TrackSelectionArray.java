// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the selections of a player's renderers, one for each renderer.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public final int length;

    public TrackSelectionArray(int length) {
        this.length = length;
    }
}
