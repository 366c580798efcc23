// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the platform's DRM system, a device part that is not rebuilt here; it decrypts nothing.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaDrm implements ExoMediaDrm<FrameworkMediaCrypto> {
    private FrameworkMediaDrm() {
    }

    public static FrameworkMediaDrm newInstance(UUID uuid) {
        return new FrameworkMediaDrm();
    }
}
