// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the error that a player reports to its listeners.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
