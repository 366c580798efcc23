// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: an ID3 frame, named by its id.
package com.google.android.exoplayer2.metadata.id3;

import com.google.android.exoplayer2.metadata.Metadata;

public abstract class Id3Frame implements Metadata.Entry {
    public final String id;

    protected Id3Frame(String id) {
        this.id = id;
    }
}
