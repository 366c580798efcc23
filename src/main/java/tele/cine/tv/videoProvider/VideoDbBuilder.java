/*
 * Turns a catalog search response into ContentValues rows for the video table. fetch downloads the
 * URL as UTF-8 text and parses it as one JSON object, then buildMedia walks the array at
 * items.items. Each entry's title, description, path, poster, duration, year and rating are mapped
 * onto SearchManager suggestion columns plus a video_url column. The context is used only to read
 * the deep-link string resource.
 */
package tele.cine.tv.videoProvider;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.media.Rating;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tele.cine.tv.R;

public class VideoDbBuilder {

    private static final String TAG = "VideoDbBuilder";

    /**
     * JSON keys read from each catalog item; TAG_ITEMS names both the outer object and the array
     * nested inside it.
     */
    public static final String TAG_CARD_THUMB = "poster";
    public static final String TAG_IMAGES = "images";
    public static final String TAG_ITEMS = "items";
    public static final String TAG_TITLE = "title";
    public static final String TAG_DESCRIPTION = "mouseOverDescription";
    public static final String TAG_PATH = "path";
    public static final String TAG_DURATION = "duration";
    public static final String TAG_RELEASE_YEAR = "releaseYear";
    public static final String TAG_RATING = "averageUserRating";

    private Context mContext;

    public VideoDbBuilder(Context context) {
        mContext = context;
    }

    /**
     * Network or parse failures propagate as exceptions; on success the list is never null, though
     * it may be empty.
     */
    @NonNull
    public List<ContentValues> fetch(String url) throws IOException, JSONException {
        JSONObject videoData = fetchJSON(url);
        return buildMedia(videoData);
    }

    public List<ContentValues> buildMedia(JSONObject jsonObj) throws JSONException {
        // The response must hold an object under "items" that itself holds an array under "items";
        // otherwise a JSONException is thrown and no rows are built.
        JSONArray videoJsonArray = jsonObj
                .getJSONObject(TAG_ITEMS)
                .getJSONArray(TAG_ITEMS);
        List<ContentValues> videosToInsert = new ArrayList<>();

        for(int i=0; i<videoJsonArray.length(); i++) {
            JSONObject video = videoJsonArray.getJSONObject(i);

            // optString gives an empty string for a missing key, so absent text fields become
            // empty columns instead of errors.
            String title = video.optString(TAG_TITLE);
            String description = video.optString(TAG_DESCRIPTION);
            String videoUrl = video.optString(TAG_PATH);
            String cardImageUrl = "";
            // Items without images keep an empty card image; if "images" exists but is not an
            // object, getJSONObject throws and the whole build fails.
            if(video.has(TAG_IMAGES)) {
                cardImageUrl = video.getJSONObject(TAG_IMAGES)
                        .optString(TAG_CARD_THUMB);
            }
            // Converts seconds to milliseconds: a duration of 125 becomes 125000, and a missing
            // duration becomes 0.
            int duration = video.optInt(TAG_DURATION) * 1000;
            int releaseYear = video.optInt(TAG_RELEASE_YEAR);
            // A missing rating scores 0, paired below with RATING_NONE so the score is not shown
            // as stars.
            double rating = video.optDouble(TAG_RATING, 0);

            ContentValues videoValues = new ContentValues();
            // These are generic 'search-able' fields on the TV
            videoValues.put(SearchManager.SUGGEST_COLUMN_TEXT_1, title);
            videoValues.put(SearchManager.SUGGEST_COLUMN_TEXT_2, description);
            videoValues.put("video_url", videoUrl);
            // This field is used to construct the CardView image
            videoValues.put(SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE, cardImageUrl);

            videoValues.put(SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR, releaseYear);
            videoValues.put(SearchManager.SUGGEST_COLUMN_DURATION, duration);
            // The rating is a score out of five stars; an item without one has no rating style.
            videoValues.put(SearchManager.SUGGEST_COLUMN_RATING_STYLE,
                    video.has(TAG_RATING) ? Rating.RATING_5_STARS : Rating.RATING_NONE);
            videoValues.put(SearchManager.SUGGEST_COLUMN_RATING_SCORE,
                    rating);
            videoValues.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                    "http://" + mContext.getResources().getString(R.string.deep_link_uri) +
                            videoUrl);

            videosToInsert.add(videoValues);
        }
        return videosToInsert;
    }

    private JSONObject fetchJSON(String urlString) throws JSONException, IOException {
        BufferedReader reader = null;
        // The connection opens here, but the request is only sent when getInputStream is called.
        URL url = new URL(urlString);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        try {
            // getInputStream throws IOException for HTTP error statuses (400 and above), so an
            // error reply becomes an exception rather than parsed JSON.
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
            StringBuilder sb = new StringBuilder();

            String line;
            // readLine drops line breaks; JSON does not need them between tokens, so the joined
            // text still parses.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            return new JSONObject(sb.toString());

        } finally {
            // Always disconnect
            urlConnection.disconnect();
            // The reader is null when getInputStream threw, so only an opened reader is closed. A
            // close failure is logged rather than thrown, so it cannot replace the returned object
            // or the original exception.
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                    Log.e(TAG, "JSON feed closed", e);
                }
            }
        }
    }
}
