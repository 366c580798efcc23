package com.veldedex.mdk.video.exoplayer;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.veldedex.mdk.video.exoplayer.enums.ResponseType;

import java.io.IOException;

/**
 * Turns the load events of the adaptive media sources into Notificator messages. A format change
 * is sent with all the formats of its track type that the last track change found.
 */
public class ExoPlayerSourceEventsListener implements AdaptiveMediaSourceEventListener {

    private final IVideoInfo videoInfo;
    private final Notificator notificator;

    public ExoPlayerSourceEventsListener(IVideoInfo videoInfo, Notificator notificator) {
        this.videoInfo = videoInfo;
        this.notificator = notificator;
    }

    @Override
    public void onLoadCompleted(int dataType, int trackType, Format trackFormat, int trackSelectionReason,
                                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs,
                                long loadDurationMs, long bytesLoaded) {
        notificator.success(ResponseType.onLoadCompleted, JsonUtils.loadCompletedToJson(dataType, trackType,
                trackFormat, trackSelectionReason, mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMs,
                loadDurationMs, bytesLoaded, videoInfo.getDuration()));
    }

    @Override
    public void onLoadError(IOException error) {
        notificator.error(ResponseType.onLoadError, error);
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason,
                                          long mediaTimeMs) {
        // Only video and audio formats are reported; other track types are ignored.
        ResponseType type;
        if (trackType == C.TRACK_TYPE_VIDEO) {
            type = ResponseType.onVideoFormatEnabled;
        } else if (trackType == C.TRACK_TYPE_AUDIO) {
            type = ResponseType.onAudioFormatEnabled;
        } else {
            return;
        }
        notificator.success(type, JsonUtils.formatToJson(trackFormat, trackSelectionReason, mediaTimeMs,
                videoInfo.getTotalTrackInfo(trackType)));
    }
}
