/*
 * Runs one remote catalog search in the background and replaces the cached video rows with its
 * results. The base URL comes from a system property with a default, and VideoDbBuilder downloads
 * and parses the response into rows. The content resolver then deletes all rows and bulk-inserts
 * the new ones. Download or parse errors are only logged.
 */
package tele.cine.tv.videoProvider;

import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

class FetchVideoAsyncTask extends AsyncTask<FetchVideoAsyncTaskParams, Void, Void> {


    private static final String TAG = "FetchVideoAsyncTask";

    @Override
    protected Void doInBackground(FetchVideoAsyncTaskParams... fetchParams) {

        // Only the first params object is read.
        FetchVideoAsyncTaskParams params = fetchParams[0];

        VideoDbBuilder builder = new VideoDbBuilder(params.context);

        try {
            String url = System.getProperty("catalog.url", "https://catalog.example");
            // For example, the term "star wars" yields
            // <base>/api/search?term=star%20wars&max_results=10&sub=Anonymous.
            url = String.format("%s/api/search?term=%s&max_results=%d&sub=%s", url,
                    Uri.encode(params.term), 10, "Anonymous");

            // The fetch runs before the delete, so a failed download or parse throws here and
            // leaves the previous rows untouched.
            List<ContentValues> contentValuesList = builder.fetch(url);

            // Replace current cached data with new data
            params.context.getContentResolver().delete(VideoContract.VideoEntry.CONTENT_URI, null, null);

            ContentValues[] downloadedVideoContentValues = contentValuesList
                    .toArray(new ContentValues[contentValuesList.size()]);

            params.context.getContentResolver().bulkInsert(
                    VideoContract.VideoEntry.CONTENT_URI, downloadedVideoContentValues);
        } catch(IOException | JSONException e) {
            Log.e(TAG, "Error occurred in downloading videos");
            e.printStackTrace();
        }
        return null;
    }
}
