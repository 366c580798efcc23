// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the chunk source of the SmoothStreaming source, which loads no chunks here.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {
    private DefaultSsChunkSource() {
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
