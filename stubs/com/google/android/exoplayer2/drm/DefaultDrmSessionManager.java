// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the DRM session
// manager. A run or a test announces a key request, as a session would make it; the manager sends
// it through its callback and tells its listener, on the event handler, of the keys loaded or of
// the error.
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {

    public interface EventListener {
        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);

        void onDrmKeysRestored();

        void onDrmKeysRemoved();
    }

    private final UUID uuid;
    private final MediaDrmCallback callback;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public DefaultDrmSessionManager(UUID uuid, ExoMediaDrm<T> mediaDrm, MediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler,
            EventListener eventListener) {
        this.uuid = uuid;
        this.callback = callback;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    public UUID getUuid() {
        return uuid;
    }

    /** Returns the licence server's answer, or null when the request failed. */
    public byte[] announceKeyRequest(byte[] data, String defaultUrl) {
        try {
            byte[] keys = callback.executeKeyRequest(uuid, new ExoMediaDrm.KeyRequest(data, defaultUrl));
            post(() -> eventListener.onDrmKeysLoaded());
            return keys;
        } catch (Exception e) {
            post(() -> eventListener.onDrmSessionManagerError(e));
            return null;
        }
    }

    private void post(Runnable event) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(event);
        }
    }
}
