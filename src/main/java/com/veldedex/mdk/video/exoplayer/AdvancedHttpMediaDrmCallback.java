package com.veldedex.mdk.video.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

/**
 * Posts DRM key requests to the licence URL, or to the request's own URL when no licence URL is
 * given, with the given request properties as headers, and returns the answer's body.
 */
public class AdvancedHttpMediaDrmCallback implements MediaDrmCallback {

    private final String licenseUrl;
    private final HttpDataSource.Factory dataSourceFactory;
    private final Map<String, String> keyRequestProperties;

    /**
     * The licence URL and the request properties may be null.
     */
    public AdvancedHttpMediaDrmCallback(String licenseUrl, HttpDataSource.Factory dataSourceFactory,
                                        Map<String, String> keyRequestProperties) {
        this.licenseUrl = licenseUrl;
        this.dataSourceFactory = dataSourceFactory;
        this.keyRequestProperties = keyRequestProperties;
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws IOException {
        String url = licenseUrl;
        if (url == null || url.isEmpty()) {
            url = request.getDefaultUrl();
        }

        HttpDataSource dataSource = dataSourceFactory.createDataSource();
        if (keyRequestProperties != null) {
            for (Map.Entry<String, String> property : keyRequestProperties.entrySet()) {
                dataSource.setRequestProperty(property.getKey(), property.getValue());
            }
        }

        try {
            // An answer with an error status throws here.
            dataSource.open(new DataSpec(Uri.parse(url), request.getData()));
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                response.write(buffer, 0, read);
            }
            return response.toByteArray();
        } finally {
            dataSource.close();
        }
    }
}
