// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: a source of media, named by its URI; it loads nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class MediaSource {
    private final Uri uri;

    protected MediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
