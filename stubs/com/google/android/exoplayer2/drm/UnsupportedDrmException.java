// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the error of a DRM scheme that the device does not support.
package com.google.android.exoplayer2.drm;

public final class UnsupportedDrmException extends Exception {
    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }
}
