// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the chunk source of the DASH source, which loads no chunks here.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {
    private DefaultDashChunkSource() {
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
