// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the audio track's errors.
package com.google.android.exoplayer2.audio;

public final class AudioTrack {
    private AudioTrack() {
    }

    public static final class InitializationException extends Exception {
        public final int audioTrackState;

        public InitializationException(int audioTrackState) {
            super("AudioTrack init failed: " + audioTrackState);
            this.audioTrackState = audioTrackState;
        }
    }

    public static final class WriteException extends Exception {
        public final int errorCode;

        public WriteException(int errorCode) {
            super("AudioTrack write failed: " + errorCode);
            this.errorCode = errorCode;
        }
    }
}
