// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the extractors of progressive media, which this player does not read.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
