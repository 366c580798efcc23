/*
 * Turns each batch of decoded metadata into an onId3Metadata success event, converted with
 * JsonUtils.metadataToJson. The notificator is held through a weak reference and set by
 * setNotificator. Before that call, or once the notificator is collected, metadata is dropped.
 */
package com.veldedex.mdk.video.exoplayer;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.veldedex.mdk.video.exoplayer.enums.ResponseType;

import java.lang.ref.WeakReference;

public class ExoPlayerMetadataRendererOutput implements MetadataRenderer.Output {

    private WeakReference<Notificator> notificatorReference = new WeakReference<>(null);

    @Override
    public void onMetadata(Metadata metadata) {
        Notificator notificator = notificatorReference.get();
        if (notificator != null) {
            notificator.success(ResponseType.onId3Metadata, JsonUtils.metadataToJson(metadata));
        }
    }

    public void setNotificator(Notificator notificator) {
        this.notificatorReference = new WeakReference<>(notificator);
    }
}
