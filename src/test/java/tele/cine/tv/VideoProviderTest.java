/*
 * Drives the app's video content provider through its ContentResolver under Robolectric. Before
 * each test a catalog server starts on a free loopback port and its address goes into the
 * catalog.url system property before App.start(). Both are undone after the test. The tests cover
 * suggestion queries and their columns, answers after the server is gone, the MIME type of each
 * URI form, which writes the provider accepts, and VideoDbBuilder's conversion of catalog JSON
 * into rows.
 */
package tele.cine.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import catalog.CatalogServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tele.cine.tv.videoProvider.VideoContract;
import tele.cine.tv.videoProvider.VideoDbBuilder;

/**
 * The provider as global search reaches it, with the catalog stand-in serving on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoProviderTest {

    private static final Uri SUGGEST = Uri.parse("content://tele.cine.tv/search/search_suggest_query");

    private HttpServer catalog;
    private MainActivity activity;
    private ContentResolver resolver;

    @Before
    public void start() throws Exception {
        catalog = CatalogServer.start(0, CatalogServer.DATA_FILE);
        // Port 0 was asked for, so the real port is read back from the server. The property is set
        // before App.start() so it is already in place while the app starts.
        System.setProperty("catalog.url", "http://127.0.0.1:" + catalog.getAddress().getPort());
        activity = App.start();
        resolver = activity.getContentResolver();
    }

    @After
    public void stop() {
        catalog.stop(0);
        // Cleared so that no later test in the same JVM sees a server address that no longer
        // answers.
        System.clearProperty("catalog.url");
    }

    private Cursor search(String term) {
        // The term goes in as the only selection argument, the way global search passes its query
        // when a suggest selection is configured.
        return resolver.query(SUGGEST, null, " ?", new String[] {term}, null);
    }

    @Test
    public void suggestionsAreTheTermsVideosAndOutliveAFailedFetch() {
        try (Cursor lighthouse = search("lighthouse")) {
            // Exactly one catalog title contains "lighthouse", and that video's title, path,
            // poster, year, duration and rating come back as suggestion columns.
            assertEquals(1, lighthouse.getCount());
            lighthouse.moveToFirst();
            assertEquals("The Lighthouse Keeper", text(lighthouse, SearchManager.SUGGEST_COLUMN_TEXT_1));
            assertEquals("/watch/1001", text(lighthouse, "video_url"));
            assertEquals("https://catalog.example/posters/1001.jpg",
                    text(lighthouse, SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE));
            assertEquals("2014", text(lighthouse, SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR));
            assertEquals("5820000", text(lighthouse, SearchManager.SUGGEST_COLUMN_DURATION));
            assertEquals("4", text(lighthouse, SearchManager.SUGGEST_COLUMN_RATING_SCORE));
            assertEquals("http://tele.cine.tv/watch/1001", text(lighthouse, SearchManager.SUGGEST_COLUMN_INTENT_DATA));
            assertEquals(text(lighthouse, "_id"), text(lighthouse, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        }
        try (Cursor star = search("STAR")) {
            // The upper-case term still finds three videos, so matching ignores case.
            assertEquals(3, star.getCount());
        }

        // With the server stopped, the fetch for "paper" fails, yet the query still returns three
        // rows instead of an error.
        catalog.stop(0);
        try (Cursor stored = search("paper")) {
            assertEquals(3, stored.getCount());
        }
    }

    private static String text(Cursor cursor, String column) {
        // getColumnIndexOrThrow makes a missing column fail the test with IllegalArgumentException
        // rather than read index -1.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    @Test
    public void getTypeNamesTheProvidersUris() {
        assertEquals("vnd.android.cursor.dir/tele.cine.tv.video", resolver.getType(VideoContract.VideoEntry.CONTENT_URI));
        assertEquals("vnd.android.cursor.dir/tele.cine.tv.video",
                resolver.getType(Uri.parse("content://tele.cine.tv/video/drama")));
        assertEquals(SearchManager.SUGGEST_MIME_TYPE, resolver.getType(SUGGEST));
        // A shortcut URI with an id gets the shortcut type, and a path the provider does not know,
        // such as /films, throws.
        assertEquals(SearchManager.SHORTCUT_MIME_TYPE,
                resolver.getType(Uri.parse("content://tele.cine.tv/search/search_suggest_shortcut/12")));
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.getType(Uri.parse("content://tele.cine.tv/films")));
    }

    @Test
    public void videoRowsAreInsertedAndDeletedButNotUpdated() {
        ContentValues row = new ContentValues();
        row.put(SearchManager.SUGGEST_COLUMN_TEXT_1, "Home Movie");
        Uri inserted = resolver.insert(VideoContract.VideoEntry.CONTENT_URI, row);
        assertEquals(VideoContract.VideoEntry.buildVideoUri(ContentUris.parseId(inserted)), inserted);

        assertEquals(2, resolver.bulkInsert(VideoContract.VideoEntry.CONTENT_URI, new ContentValues[] {row, row}));
        // Deleting with no selection removes every row: 1 inserted plus 2 bulk-inserted gives 3.
        assertEquals(3, resolver.delete(VideoContract.VideoEntry.CONTENT_URI, null, null));
        // Rows can't be updated, and nothing can be inserted through the suggest URI.
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.update(VideoContract.VideoEntry.CONTENT_URI, row, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(SUGGEST, row));
    }

    @Test
    public void buildMediaTurnsTheCatalogJsonIntoRows() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(CatalogServer.DATA_FILE), StandardCharsets.UTF_8));
        // Wraps the data file's videos in the same {"items":{"items":[…]}} shape that the catalog
        // server answers with.
        JSONObject answer = new JSONObject().put("items", new JSONObject().put("items", data.getJSONArray("videos")));

        List<ContentValues> rows = new VideoDbBuilder(activity).buildMedia(answer);

        assertEquals(10, rows.size());
        assertEquals("Paper Boats", rows.get(5).getAsString(SearchManager.SUGGEST_COLUMN_TEXT_1));
        assertEquals(5400000, (int) rows.get(5).getAsInteger(SearchManager.SUGGEST_COLUMN_DURATION));
        assertEquals("http://tele.cine.tv/watch/1006", rows.get(5).getAsString(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        // An item with only a title still yields a row, with its duration set to 0 rather than
        // failing.
        assertEquals(0, new VideoDbBuilder(activity).buildMedia(
                new JSONObject("{\"items\":{\"items\":[{\"title\":\"No more\"}]}}")).get(0)
                .getAsInteger(SearchManager.SUGGEST_COLUMN_DURATION).intValue());
    }
}
