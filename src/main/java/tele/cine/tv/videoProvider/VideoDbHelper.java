/*
 * Creates the video table in video.db the first time the database is opened. When the stored
 * schema version is lower than DATABASE_VERSION, SQLiteOpenHelper calls onUpgrade, which drops the
 * table and builds it again.
 */
package tele.cine.tv.videoProvider;

import android.app.SearchManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the "video" table: one row per search result, with the columns that VideoDbBuilder writes.
 */
public class VideoDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes SQLiteOpenHelper run onUpgrade on databases that already exist, and
     * that deletes every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "video.db";

    public VideoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the primary text column is NOT NULL, so an insert that leaves it out fails.
        db.execSQL("CREATE TABLE video ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SearchManager.SUGGEST_COLUMN_TEXT_1 + " TEXT NOT NULL, "
                + SearchManager.SUGGEST_COLUMN_TEXT_2 + " TEXT, "
                + "video_url TEXT, "
                + SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE + " TEXT, "
                + SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR + " INTEGER, "
                + SearchManager.SUGGEST_COLUMN_DURATION + " INTEGER, "
                + SearchManager.SUGGEST_COLUMN_RATING_STYLE + " INTEGER, "
                + SearchManager.SUGGEST_COLUMN_RATING_SCORE + " INTEGER, "
                + SearchManager.SUGGEST_COLUMN_INTENT_DATA + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data: the table is rebuilt empty, and its rows must be written
        // again.
        db.execSQL("DROP TABLE IF EXISTS video");
        onCreate(db);
    }
}
