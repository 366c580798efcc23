// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the crypto of the platform's DRM.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
