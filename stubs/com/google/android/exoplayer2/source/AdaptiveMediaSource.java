// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: what the
// adaptive sources (DASH, SmoothStreaming, HLS) share. They load nothing; a run or a test
// announces what a load found, and the source tells its listener on its event handler.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Format;

import java.io.IOException;

public abstract class AdaptiveMediaSource extends MediaSource {
    private final Handler eventHandler;
    private final AdaptiveMediaSourceEventListener eventListener;

    protected AdaptiveMediaSource(Uri uri, Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        super(uri);
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    public void announceLoadCompleted(int dataType, int trackType, Format trackFormat, int trackSelectionReason,
            long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs,
            long bytesLoaded) {
        post(() -> eventListener.onLoadCompleted(dataType, trackType, trackFormat, trackSelectionReason,
                mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMs, loadDurationMs, bytesLoaded));
    }

    public void announceLoadError(IOException error) {
        post(() -> eventListener.onLoadError(error));
    }

    public void announceDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason,
            long mediaTimeMs) {
        post(() -> eventListener.onDownstreamFormatChanged(trackType, trackFormat, trackSelectionReason, mediaTimeMs));
    }

    private void post(Runnable event) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(event);
        }
    }
}
