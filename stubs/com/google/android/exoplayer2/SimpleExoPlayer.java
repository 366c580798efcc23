// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: a plain player
// that decodes and renders nothing. It keeps the player's state and tells its listeners of each
// change as a player would; what its renderers and sources would find (a state, a timeline,
// tracks, metadata, an error) a run or a test announces through its announce methods.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {
    /** The track type of each renderer, by renderer index. */
    private static final int[] RENDERER_TYPES = {
            C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT, C.TRACK_TYPE_METADATA};

    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final MappingTrackSelector trackSelector;
    private final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    private MetadataRenderer.Output metadataOutput;
    private MediaSource mediaSource;
    private Timeline timeline;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int windowIndex;
    private long positionMs;
    private float volume = 1;
    private boolean released;

    SimpleExoPlayer(MappingTrackSelector trackSelector, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        this.trackSelector = trackSelector;
        this.drmSessionManager = drmSessionManager;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        if (resetState) {
            timeline = null;
        }
        announceState(STATE_BUFFERING);
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public DrmSessionManager<FrameworkMediaCrypto> getDrmSessionManager() {
        return drmSessionManager;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyStateChanged();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /**
     * Only stores the position here. The library's player also calls onPositionDiscontinuity on
     * its listeners once a seek is done.
     */
    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
    }

    public void seekToDefaultPosition(int windowIndex) {
        this.windowIndex = windowIndex;
        positionMs = 0;
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /** The duration of the current window of the last timeline, or C.TIME_UNSET while none is known. */
    public long getDuration() {
        if (timeline == null || windowIndex >= timeline.getWindowCount()) {
            return C.TIME_UNSET;
        }
        return timeline.getWindow(windowIndex, new Timeline.Window()).getDurationMs();
    }

    /**
     * Only stores the volume, whereas the library's player passes it on to its audio renderers.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    /** Takes the output of subtitles; this player renders no text. */
    public void setTextOutput(Object output) {
    }

    public void setMetadataOutput(MetadataRenderer.Output output) {
        metadataOutput = output;
    }

    /**
     * There are always four renderers here, in this fixed order. The library's player may add
     * extension renderers, so its count and indices can differ.
     */
    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public void stop() {
        mediaSource = null;
        announceState(STATE_IDLE);
    }

    public void release() {
        released = true;
        mediaSource = null;
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    public boolean isReleased() {
        return released;
    }

    public void announceState(int playbackState) {
        this.playbackState = playbackState;
        notifyStateChanged();
    }

    public void announceTimeline(Timeline timeline, Object manifest) {
        this.timeline = timeline;
        for (EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, manifest);
        }
    }

    /**
     * The track groups that each renderer was given, by renderer index, with how well that
     * renderer supports them (MappedTrackInfo.RENDERER_SUPPORT_*).
     */
    public void announceTracks(TrackGroupArray[] rendererTrackGroups, int[] rendererSupport) {
        trackSelector.setCurrentMappedTrackInfo(
                new MappingTrackSelector.MappedTrackInfo(RENDERER_TYPES, rendererTrackGroups, rendererSupport));
        List<TrackGroup> groups = new ArrayList<>();
        for (TrackGroupArray rendererGroups : rendererTrackGroups) {
            for (int i = 0; i < rendererGroups.length; i++) {
                groups.add(rendererGroups.get(i));
            }
        }
        TrackGroupArray trackGroups = new TrackGroupArray(groups.toArray(new TrackGroup[0]));
        for (EventListener listener : listeners) {
            listener.onTracksChanged(trackGroups, new TrackSelectionArray(RENDERER_TYPES.length));
        }
    }

    public void announceMetadata(Metadata metadata) {
        if (metadataOutput != null) {
            metadataOutput.onMetadata(metadata);
        }
    }

    public void announceError(ExoPlaybackException error) {
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    private void notifyStateChanged() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
