// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the description of a track's format.
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final String sampleMimeType;
    public final String codecs;
    public final String language;
    public final int bitrate;
    /**
     * These initialized fields are fixed for every format here, whereas the library's Format sets
     * them per track.
     */
    public final int maxInputSize = NO_VALUE;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int rotationDegrees = NO_VALUE;
    public final float pixelWidthHeightRatio = 1;
    public final int channelCount;
    public final int sampleRate;
    public final int pcmEncoding = NO_VALUE;
    public final int encoderDelay = NO_VALUE;
    public final int encoderPadding = NO_VALUE;
    public final long subsampleOffsetUs = Long.MAX_VALUE;

    public Format(String id, String sampleMimeType, String codecs, int bitrate, int width, int height,
            float frameRate, int channelCount, int sampleRate, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.language = language;
    }
}
