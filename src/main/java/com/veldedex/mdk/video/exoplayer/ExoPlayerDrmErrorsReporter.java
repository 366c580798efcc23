/*
 * Forwards DRM session manager errors to a Notificator as onDrmSessionManagerError events and
 * ignores the key loaded, restored and removed callbacks. The notificator is held through a weak
 * reference, so reports stop without warning once it has been garbage-collected.
 */
package com.veldedex.mdk.video.exoplayer;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.veldedex.mdk.video.exoplayer.enums.ResponseType;

import java.lang.ref.WeakReference;

public class ExoPlayerDrmErrorsReporter implements DefaultDrmSessionManager.EventListener {

    private WeakReference<Notificator> notificatorReference = new WeakReference<>(null);

    public ExoPlayerDrmErrorsReporter(Notificator notificator) {
        notificatorReference = new WeakReference<>(notificator);
    }

    @Override
    public void onDrmKeysLoaded() {

    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        Notificator notificator = notificatorReference.get();
        // The reference is null once the notificator has been collected, and the error is then
        // dropped.
        if (notificator != null) {
            notificator.error(ResponseType.onDrmSessionManagerError, e);
        }
    }

    @Override
    public void onDrmKeysRestored() {

    }

    @Override
    public void onDrmKeysRemoved() {

    }
}
