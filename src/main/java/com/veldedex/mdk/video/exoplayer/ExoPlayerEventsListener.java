/*
 * Turns ExoPlayer player events into Notificator callbacks. State changes and timeline updates
 * become success events that carry JSON. Playback errors and track types the device cannot render
 * become error events. The notificator and a video-info source are held through weak references
 * that setNotificator and setVideoInfo set. Until those setters run, or after their targets are
 * collected, events are dropped. Loading changes and position discontinuities are ignored.
 */
package com.veldedex.mdk.video.exoplayer;

import android.content.res.Resources;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.veldedex.mdk.video.exoplayer.enums.ResponseType;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ExoPlayerEventsListener implements ExoPlayer.EventListener {
    /**
     * Both fields start as empty weak references rather than null, so get() returns null and the
     * handlers need only one null check.
     */
    private WeakReference<Notificator> notificatorReference = new WeakReference<>(null);
    private WeakReference<IVideoInfo> videoInfoReference = new WeakReference<>(null);

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        final Notificator notificator = notificatorReference.get();
        if (notificator != null) {
            JSONObject response = new JSONObject();
            try {
                response.put("playWhenReady", playWhenReady);
                // The keys are literals, so these puts do not throw. The catch exists only because
                // JSONException is a checked exception.
                response.put("playbackState", playbackState);
            } catch (JSONException e) {
            }
            notificator.success(ResponseType.onStateChanged, response);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        // A null timeline sends no event at all.
        if (timeline == null) {
            return;
        }

        final Notificator notificator = notificatorReference.get();
        if (notificator != null) {
            JSONObject response = new JSONObject();
            try {
                response.put("timeline", JsonUtils.timelineToJson(timeline));
            } catch (JSONException e) {
            }
            notificator.success(ResponseType.onTimelineChanged, response);
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        IVideoInfo videoInfo = videoInfoReference.get();
        final Notificator notificator = notificatorReference.get();
        if (notificator == null || videoInfo == null) {
            return;
        }

        // The track mapping comes from the IVideoInfo source, not from the callback arguments.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = videoInfo.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            // Each track type is checked on its own. Media whose video and audio tracks are both
            // unplayable therefore sends two onError events. A type that has no tracks, or whose
            // tracks are playable, sends nothing.
            if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                // Resources.NotFoundException only carries the message. Notificator.error gives it
                // code -1 because it is none of the exception types that Notificator maps to a
                // code.
                final Resources.NotFoundException notFoundException = new Resources.NotFoundException("Media includes video tracks, but none are playable by this device");
                notificator.error(ResponseType.onError, notFoundException);
            }
            if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                final Resources.NotFoundException notFoundException = new Resources.NotFoundException("Media includes audio tracks, but none are playable by this device");
                notificator.error(ResponseType.onError, notFoundException);
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Notificator notificator = notificatorReference.get();
        if (notificator != null) {
            // ExoPlaybackException is not one of the types Notificator maps, so this reports code
            // -1 with the exception's message.
            notificator.error(ResponseType.onError, error);
        }
    }

    @Override
    public void onPositionDiscontinuity() {
    }

    public void setNotificator(Notificator notificator) {
        // Each call replaces the reference. Passing null stops delivery of events.
        this.notificatorReference = new WeakReference<>(notificator);
    }

    public void setVideoInfo(IVideoInfo videoInfo) {
        this.videoInfoReference = new WeakReference<>(videoInfo);
    }
}
