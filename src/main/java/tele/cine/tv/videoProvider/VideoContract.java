/*
 * Holds the content URI of the video rows and builds each row's URI by appending the row id to it.
 */
package tele.cine.tv.videoProvider;

import android.content.ContentUris;
import android.net.Uri;

/**
 * The URIs of the video rows that VideoProvider serves.
 */
public final class VideoContract {

    private VideoContract() {
    }

    public static final class VideoEntry {

        public static final Uri CONTENT_URI = Uri.parse("content://tele.cine.tv/video");

        public static Uri buildVideoUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
}
