// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the meter of the bandwidth that loads use. Nothing loads here, so it measures nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
