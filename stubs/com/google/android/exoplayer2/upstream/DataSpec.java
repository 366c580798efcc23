// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the data to open: its URI, and the body to post, if any.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;
    public final byte[] postBody;

    public DataSpec(Uri uri, byte[] postBody) {
        this.uri = uri;
        this.postBody = postBody;
    }
}
