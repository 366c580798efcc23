/*
 * Read-only queries about the current media: the track mapping, the formats for each track type,
 * the playing state and the duration.
 */
package com.veldedex.mdk.video.exoplayer;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.List;

interface IVideoInfo {
    MappingTrackSelector.MappedTrackInfo getCurrentMappedTrackInfo();
    List<Format> getTotalTrackInfo(int trackType);
    boolean isPlaying();
    long getDuration();
}
