/*
 * A content provider serving TV search suggestions from a local SQLite video table. A suggestion
 * query calls getSuggestions, which blocks on FetchVideoAsyncTask while it fetches results for the
 * term and replaces the cached rows through the content resolver. The whole table is then read
 * back through a strict projection map. insert, delete and bulkInsert accept only the bare video
 * URI, write directly and notify observers. update always throws, and query serves only
 * search-suggestion URIs.
 */
package tele.cine.tv.videoProvider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class VideoProvider extends ContentProvider {

    private static final String TAG = "VideoProvider";

    /**
     * Created in onCreate; every database read and write goes through it.
     */
    private VideoDbHelper mOpenHelper;

    /**
     * Codes returned by sUriMatcher; both video forms and both forms of each search path share a
     * code.
     */
    private static final int VIDEO = 1;
    private static final int VIDEO_WITH_CATEGORY = 2;
    private static final int SEARCH_SUGGEST = 3;
    private static final int REFRESH_SHORTCUT = 4;

    /**
     * Static fields initialize in textual order, so sColumnMap must stay above the static block
     * that hands it to the query builder.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    private static final HashMap<String, String> sColumnMap = buildColumnMap();

    private static final SQLiteQueryBuilder sVideosContainingQueryBuilder;
    private static final String [] sVideosContainingQueryColumns;

    static {
        // In strict mode the builder rejects any projection column that is not a key of
        // sColumnMap.
        sVideosContainingQueryBuilder = new SQLiteQueryBuilder();
        sVideosContainingQueryBuilder.setTables("video");
        sVideosContainingQueryBuilder.setProjectionMap(sColumnMap);
        sVideosContainingQueryBuilder.setStrict(true);

        // Every suggestion cursor returns these columns; each must be a key of sColumnMap, or the
        // strict builder rejects the query.
        sVideosContainingQueryColumns = new String [] {
                "_id",
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_TEXT_2,
                "video_url",
                SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
                SearchManager.SUGGEST_COLUMN_RATING_STYLE,
                SearchManager.SUGGEST_COLUMN_RATING_SCORE,
                SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
                SearchManager.SUGGEST_COLUMN_DURATION,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
        };
    }

    /**
     * The platform creates providers through a public no-argument constructor; all setup happens
     * in onCreate.
     */
    public VideoProvider() {

    }

    private ContentResolver mContentResolver;
    private Context mContext;

    /**
     * Returning true reports a successful start. The helper only opens the database later, on the
     * first getReadableDatabase or getWritableDatabase call.
     */
    @Override
    public boolean onCreate() {
        Log.e(TAG, "created");
        mContext = getContext();
        mContentResolver = mContext.getContentResolver();

        mOpenHelper = new VideoDbHelper(mContext);

        return true;
    }

    /**
     * Registers the paths under authority tele.cine.tv. The search paths match with or without one
     * trailing segment, and unmatched URIs give UriMatcher.NO_MATCH (-1).
     */
    static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = "tele.cine.tv";

        matcher.addURI(authority, "video", VIDEO);
        matcher.addURI(authority, "video/*", VIDEO_WITH_CATEGORY);
        matcher.addURI(authority, "search/" + SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        matcher.addURI(authority, "search/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
        matcher.addURI(authority, "search/" + SearchManager.SUGGEST_URI_PATH_SHORTCUT, REFRESH_SHORTCUT);
        matcher.addURI(authority, "search/" + SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", REFRESH_SHORTCUT);
        return matcher;
    }

    /**
     * Blocks until the fetch finishes, so the cursor reflects this term. If the fetch fails, the
     * previously cached rows are returned instead. Queries run one at a time, so another term's
     * fetch cannot replace the rows before this one has read them.
     */
    private synchronized Cursor getSuggestions(String query) {
        FetchVideoAsyncTaskParams params = new FetchVideoAsyncTaskParams(mContext, query);
        try {
            // Wait for the remote search results to be stored before reading them back
            new FetchVideoAsyncTask().execute(params).get();
        } catch(InterruptedException | ExecutionException e) {
            Log.e(TAG, "Error occurred in downloading videos");
            e.printStackTrace();
        }
        // No selection is passed, so every row in the table is returned; the term only shapes the
        // remote search that refilled the table.
        Cursor cursor = sVideosContainingQueryBuilder.query(mOpenHelper.getReadableDatabase(),
                sVideosContainingQueryColumns, null, null, null, null, null);
        // The rows are read here, while this query still holds the provider.
        cursor.getCount();
        return cursor;
    }

    /**
     * Most keys map to a column of the same name. The two ID keys alias _id, so asking for either
     * yields the row id under the suggestion column's name.
     */
    private static HashMap<String, String> buildColumnMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("_id", "_id");
        map.put(SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_1);
        map.put(SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_TEXT_2);
        map.put("video_url", "video_url");
        map.put(SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
                SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE);
        map.put(SearchManager.SUGGEST_COLUMN_RATING_STYLE,
                SearchManager.SUGGEST_COLUMN_RATING_STYLE);
        map.put(SearchManager.SUGGEST_COLUMN_RATING_SCORE,
                SearchManager.SUGGEST_COLUMN_RATING_SCORE);
        map.put(SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
                SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR);
        map.put(SearchManager.SUGGEST_COLUMN_DURATION, SearchManager.SUGGEST_COLUMN_DURATION);
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA);

        // Make searchable fields available
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
                "_id AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        map.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
                "_id AS " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);

        return map;
    }

    /**
     * Only SEARCH_SUGGEST is served, and the term comes from the first selection argument; without
     * one, the search uses an empty string. Any other URI, including the video URIs, throws
     * UnsupportedOperationException.
     */
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case SEARCH_SUGGEST:
                String query = "";
                if (selectionArgs != null && selectionArgs.length > 0) query = selectionArgs[0];
                Cursor retCursor = getSuggestions(query);
                // Observers of the requesting URI are told when this cursor's data changes.
                retCursor.setNotificationUri(mContentResolver, uri);
                return retCursor;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Both video URI forms share one directory type, and the two search codes return the
     * platform's suggestion and shortcut types.
     */
    @Override
    public String getType(@NonNull Uri uri) {
        final int match = sUriMatcher.match(uri);
        String s;

        switch (match) {
            case VIDEO:
                s = "vnd.android.cursor.dir/tele.cine.tv.video";
                break;
            case VIDEO_WITH_CATEGORY:
                s = "vnd.android.cursor.dir/tele.cine.tv.video";
                break;
            case SEARCH_SUGGEST:
                s = SearchManager.SUGGEST_MIME_TYPE;
                break;
            case REFRESH_SHORTCUT:
                s = SearchManager.SHORTCUT_MIME_TYPE;
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return s;
    }

    /**
     * Only the bare video URI accepts inserts. A row id of 0 or less, including the -1 that insert
     * returns on failure, raises SQLException; otherwise VideoContract builds the new row's URI.
     */
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        Uri returnUri;

        final int match = sUriMatcher.match(uri);
        switch (match) {
            case VIDEO:
                final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
                long _id = db.insert("video", null, values);
                if(_id > 0) {
                    returnUri = VideoContract.VideoEntry.buildVideoUri(_id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Reached only after a successful insert, since every failure path throws first.
        mContentResolver.notifyChange(uri, null);

        return returnUri;
    }

    /**
     * The selection and its arguments are ignored, so every row in the video table is removed.
     * Observers are notified only when at least one row was deleted.
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted;

        final int match = sUriMatcher.match(uri);
        switch (match) {
            case VIDEO:
                final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
                rowsDeleted = db.delete("video",
                        null, null);
                if (rowsDeleted != 0) {
                    mContentResolver.notifyChange(uri, null);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return rowsDeleted;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Rows are only replaced through delete and bulkInsert, never modified in place.
        throw new UnsupportedOperationException("Update is not supported");
    }

    /**
     * All rows go in one transaction: if an exception escapes the loop, setTransactionSuccessful
     * is skipped and endTransaction rolls the whole batch back.
     */
    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        final int match = sUriMatcher.match(uri);
        int returnCount;
        switch(match) {
            case VIDEO:
                final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
                returnCount = 0;
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        // CONFLICT_REPLACE overwrites a row that clashes on a unique constraint
                        // instead of failing. A row that still fails returns -1 and is left out of
                        // the count, so 10 values with one failure return 9.
                        long _id = db.insertWithOnConflict(
                                "video", null, value,
                                SQLiteDatabase.CONFLICT_REPLACE);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Notifies observers even when no row was inserted.
                mContentResolver.notifyChange(uri, null);
                break;
            default:
                // ContentProvider's default calls insert once per value. For these URIs insert
                // throws UnsupportedOperationException, except with an empty array, which returns
                // 0.
                returnCount = super.bulkInsert(uri, values);
                break;
        }
        return returnCount;
    }
}
