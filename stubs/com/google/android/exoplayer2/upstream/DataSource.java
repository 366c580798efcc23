// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: a source of data and its factory.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /** Returns the length of the data, or -1 when it is not known. */
    long open(DataSpec dataSpec) throws IOException;

    /** Returns the count of bytes read, or C.RESULT_END_OF_INPUT at the end of the data. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;
}
