// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: a DRM system and the key request that it makes.
package com.google.android.exoplayer2.drm;

public interface ExoMediaDrm<T> {

    final class KeyRequest {
        private final byte[] data;
        private final String defaultUrl;

        public KeyRequest(byte[] data, String defaultUrl) {
            this.data = data;
            this.defaultUrl = defaultUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getDefaultUrl() {
            return defaultUrl;
        }
    }
}
