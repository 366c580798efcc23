// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the output of the metadata renderer.
package com.google.android.exoplayer2.metadata;

public final class MetadataRenderer {
    private MetadataRenderer() {
    }

    public interface Output {
        void onMetadata(Metadata metadata);
    }
}
