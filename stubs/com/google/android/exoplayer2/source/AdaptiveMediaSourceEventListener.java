// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the listener of an adaptive (DASH, SmoothStreaming, HLS) source's loads.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

import java.io.IOException;

public interface AdaptiveMediaSourceEventListener {
    void onLoadCompleted(int dataType, int trackType, Format trackFormat, int trackSelectionReason,
            long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs,
            long bytesLoaded);

    void onLoadError(IOException error);

    void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, long mediaTimeMs);
}
