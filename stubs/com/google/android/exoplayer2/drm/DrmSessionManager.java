// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the manager of DRM sessions that a player is given.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
