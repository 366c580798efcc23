// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: what a DRM session manager sends its key requests through.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public interface MediaDrmCallback {
    byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception;
}
