// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the load control, which this player, loading nothing, does not consult.
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
}
