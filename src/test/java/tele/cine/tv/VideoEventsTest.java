/*
 * Before each test, starts a small HTTP server on the loopback address to act as licence server.
 * It then starts the app, inits the video plugin with a Replies callback, and loads a type 0
 * stream whose licence URL points at that server. Each test raises events on the player, its
 * source or its DRM session manager. After the main looper is idled, the newest reply on the init
 * callback must carry the expected type and values. The server records every request as its
 * method, path, body and X-Token header, so tests can check where key requests went.
 */
package tele.cine.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.source.AdaptiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.sun.net.httpserver.HttpServer;
import com.veldedex.mdk.video.exoplayer.AdvancedHttpMediaDrmCallback;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the player, its sources and its DRM report reaches the callback of init; licence requests
 * reach the licence server, here one that the test starts on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEventsTest {

    /**
     * The body the server returns on every path except /fail, so a key request that returns these
     * bytes really reached the server.
     */
    private static final byte[] KEYS = {7, 8, 9};
    /**
     * Support levels for four renderers, in the order the tests' track arrays use: video and audio
     * can play their tracks, and the last two renderers have none.
     */
    private static final int[] PLAYABLE = {MappedTrackInfo.RENDERER_SUPPORT_PLAYABLE_TRACKS,
            MappedTrackInfo.RENDERER_SUPPORT_PLAYABLE_TRACKS, 0, 0};

    /**
     * The tests read back width 1920 and height 1080 from hd, and language en and sample rate
     * 48000 from english.
     */
    private final Format hd = new Format("hd", "video/avc", "avc1", 5000000, 1920, 1080, 25, -1, -1, null);
    private final Format english = new Format("en", "audio/mp4a-latm", "mp4a", 128000, -1, -1, -1, 2, 48000, "en");
    /**
     * Synchronized because the server's handler runs on the server's own thread while the test
     * reads the list on its thread.
     */
    private final List<String> licenceRequests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer licenceServer;
    private String server;
    private MainActivity activity;
    private CordovaPlugin plugin;
    private App.Replies replies;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into server below.
        licenceServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        licenceServer.createContext("/", exchange -> {
            licenceRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " "
                    + exchange.getRequestHeaders().getFirst("X-Token"));
            // Path /fail answers status 500 with no body (length -1); every other path answers 200
            // with the three KEYS bytes.
            boolean fails = exchange.getRequestURI().getPath().equals("/fail");
            exchange.sendResponseHeaders(fails ? 500 : 200, fails ? -1 : KEYS.length);
            exchange.getResponseBody().write(fails ? new byte[0] : KEYS);
            // Closing the exchange ends the response, so the client's read loop reaches the end of
            // input.
            exchange.close();
        });
        licenceServer.start();
        server = "http://127.0.0.1:" + licenceServer.getAddress().getPort();

        activity = App.start();
        plugin = App.plugin(activity, "VideoPlugin");
        replies = new App.Replies();
        plugin.execute("init", new JSONArray(), replies);
        // Type 0 with a laUrl option selects Widevine and sends its key requests to the server's
        // /licence path.
        load("[\"http://127.0.0.1/a.mpd\", 0, {\"laUrl\": \"" + server + "/licence\"}]");
    }

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        licenceServer.stop(0);
    }

    private void load(String args) throws Exception {
        plugin.execute("load", new JSONArray(args), new App.Replies());
        App.idle();
    }

    private SimpleExoPlayer player() {
        return activity.getVideoView().getPlayer();
    }

    /**
     * Idles first so that events posted to the main looper reach the callback, then checks only
     * the newest reply; an earlier reply of the expected type does not count.
     */
    private JSONObject event(String type) throws Exception {
        App.idle();
        JSONObject reply = replies.last();
        assertEquals(type, reply.getString("type"));
        return reply;
    }

    /** Two periods and two windows; the second of each lasts 30 s. */
    private static Timeline timeline(long periodMs, long windowMs) {
        return new Timeline() {
            public int getWindowCount() {
                return 2;
            }

            public Window getWindow(int windowIndex, Window window) {
                // When windowMs is C.TIME_UNSET, the web app receives a duration of 0 for window
                // 0.
                window.durationMs = windowIndex == 0 ? windowMs : 30000;
                window.isSeekable = true;
                return window;
            }

            public int getPeriodCount() {
                return 2;
            }

            public Period getPeriod(int periodIndex, Period period) {
                period.durationMs = periodIndex == 0 ? periodMs : 30000;
                return period;
            }
        };
    }

    @Test
    public void stateAndTimelineChangesReachTheWebApp() throws Exception {
        player().announceState(ExoPlayer.STATE_READY);
        JSONObject state = event("onStateChanged").getJSONObject("value");
        // A freshly loaded player is paused, because load leaves playWhenReady false.
        assertFalse(state.getBoolean("playWhenReady"));
        assertEquals(ExoPlayer.STATE_READY, state.getInt("playbackState"));

        // Period durations of 60000 and 30000 ms pass through unchanged, keyed by the index
        // strings "0" and "1", while the unset duration of window 0 becomes 0.
        player().announceTimeline(timeline(60000, C.TIME_UNSET), null);
        JSONObject timeline = event("onTimelineChanged").getJSONObject("value").getJSONObject("timeline");
        assertEquals(60000, timeline.getJSONObject("periods").getJSONObject("0").getLong("duration"));
        assertEquals(30000, timeline.getJSONObject("periods").getJSONObject("1").getLong("duration"));
        JSONObject window = timeline.getJSONObject("windows").getJSONObject("0");
        assertEquals(0, window.getLong("duration"));
        assertTrue(window.getBoolean("isSeekable"));
        assertFalse(window.getBoolean("isDynamic"));
        assertEquals(30000, timeline.getJSONObject("windows").getJSONObject("1").getLong("duration"));
    }

    @Test
    public void playerErrorsAndUnplayableTracksAnswerOnError() throws Exception {
        player().announceError(new ExoPlaybackException(new IOException("source lost")));
        // The message includes the cause's class name, "java.io.IOException: source lost", unlike
        // onLoadError, which carries the bare text.
        assertEquals("java.io.IOException: source lost",
                event("onError").getJSONObject("error").getString("message"));

        // The reply count is taken first because this track change yields two error replies, one
        // for each renderer whose tracks cannot be played.
        int before = replies.results.size();
        player().announceTracks(new TrackGroupArray[] {new TrackGroupArray(new TrackGroup(hd)),
                new TrackGroupArray(new TrackGroup(english)), new TrackGroupArray(), new TrackGroupArray()},
                new int[] {MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS,
                        MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS, 0, 0});
        App.idle();
        // The video error comes first, at index before, and the audio error is the newest; the two
        // renderers without tracks add nothing.
        assertEquals(before + 2, replies.results.size());
        assertEquals("Media includes video tracks, but none are playable by this device",
                new JSONObject(replies.results.get(before).getMessage()).getJSONObject("error").getString("message"));
        assertEquals("Media includes audio tracks, but none are playable by this device",
                event("onError").getJSONObject("error").getString("message"));
    }

    @Test
    public void id3MetadataReachesTheWebApp() throws Exception {
        player().announceMetadata(new Metadata(new TextInformationFrame("TIT2", "title", "Night"),
                new PrivFrame("com.example", new byte[] {1, 2, 3}),
                new GeobFrame("text/plain", "a.txt", "notes", "hi".getBytes())));

        // Fields from all three frames share one value object, whose type is GEOB, the last
        // frame's id; the byte arrays arrive as Base64 text.
        JSONObject metadata = event("onId3Metadata").getJSONObject("value");
        assertEquals("Night", metadata.getString("value"));
        assertEquals("com.example", metadata.getString("owner"));
        assertEquals("AQID", metadata.getString("privateData"));
        assertEquals("GEOB", metadata.getString("type"));
        assertEquals("a.txt", metadata.getString("filename"));
        assertEquals("aGk=", metadata.getString("data"));
    }

    @Test
    public void sourceLoadsAndFormatChangesReachTheWebApp() throws Exception {
        // Loading as HLS (type 2) gives an AdaptiveMediaSource whose load and format events reach
        // the init callback.
        load("[\"http://127.0.0.1/a.m3u8\", 2]");
        AdaptiveMediaSource source = (AdaptiveMediaSource) player().getMediaSource();
        // This timeline supplies the duration that load events carry, 90000 ms, since the video
        // info reads it at the time of the event.
        player().announceTimeline(timeline(90000, 90000), null);

        // The arguments are data type 1, the video track, hd, selection reason 2, media time 0 to
        // 4000 ms, elapsed 100 ms, load time 30 ms and 2048 bytes.
        source.announceLoadCompleted(1, C.TRACK_TYPE_VIDEO, hd, 2, 0, 4000, 100, 30, 2048);
        JSONObject loaded = event("onLoadCompleted").getJSONObject("value");
        assertEquals(90000, loaded.getLong("duration"));
        assertEquals(2048, loaded.getLong("bytesLoaded"));
        assertEquals(4000, loaded.getLong("mediaEndTimeMs"));
        assertEquals("hd", loaded.getJSONObject("trackFormat").getString("id"));

        source.announceLoadError(new IOException("segment missing"));
        assertEquals("segment missing", event("onLoadError").getJSONObject("error").getString("message"));

        // A format event lists every format of its track type from the last track change, so the
        // tracks are announced first to give the formats array its hd entry.
        player().announceTracks(new TrackGroupArray[] {new TrackGroupArray(new TrackGroup(hd)),
                new TrackGroupArray(new TrackGroup(english)), new TrackGroupArray(), new TrackGroupArray()}, PLAYABLE);
        source.announceDownstreamFormatChanged(C.TRACK_TYPE_VIDEO, hd, 1, 5000);
        JSONObject video = event("onVideoFormatEnabled").getJSONObject("value");
        assertEquals(1920, video.getJSONObject("format").getInt("width"));
        assertEquals("hd", video.getJSONArray("formats").getJSONObject(0).getString("id"));
        assertEquals(1, video.getInt("trigger"));
        assertEquals(5000, video.getLong("mediaTimeMs"));
        // Audio is reported as onAudioFormatEnabled; a track type other than video or audio would
        // send no reply at all.
        source.announceDownstreamFormatChanged(C.TRACK_TYPE_AUDIO, english, 0, 5000);
        assertEquals("en", event("onAudioFormatEnabled").getJSONObject("value").getJSONObject("format")
                .getString("language"));
    }

    @Test
    public void keyRequestsGoToTheLicenceUrlOrElseToTheRequestsOwn() throws Exception {
        DefaultDrmSessionManager<?> drm = (DefaultDrmSessionManager<?>) player().getDrmSessionManager();
        // The load in start set the licence URL to /licence, so the request's own /default URL is
        // ignored.
        assertArrayEquals(KEYS, drm.announceKeyRequest("challenge".getBytes(), server + "/default"));

        // Type 1 (.ism) is loaded without laUrl, so there is no licence URL and the request's
        // default URL is used.
        load("[\"http://127.0.0.1/a.ism\", 1]");
        drm = (DefaultDrmSessionManager<?>) player().getDrmSessionManager();
        assertArrayEquals(KEYS, drm.announceKeyRequest("again".getBytes(), server + "/default"));

        // Both requests are POSTs carrying the challenge bytes as body; the last field is null
        // because no X-Token header was set.
        assertEquals("[POST /licence challenge null, POST /default again null]", licenceRequests.toString());
    }

    @Test
    public void keyRequestPropertiesAreSentAsHeaders() throws Exception {
        // Built directly so that key request properties can be passed, which none of the loads
        // above provide.
        AdvancedHttpMediaDrmCallback callback = new AdvancedHttpMediaDrmCallback(server + "/licence",
                new DefaultHttpDataSourceFactory("test", null), Collections.singletonMap("X-Token", "t1"));

        // The KeyRequest's own URL is null, which goes unread because a licence URL is set.
        assertArrayEquals(KEYS, callback.executeKeyRequest(C.WIDEVINE_UUID,
                new ExoMediaDrm.KeyRequest("challenge".getBytes(), null)));
        assertEquals("[POST /licence challenge t1]", licenceRequests.toString());
    }

    @Test
    public void aRefusedKeyRequestAnswersOnDrmSessionManagerError() throws Exception {
        // Points the licence URL at /fail, where the server answers 500 with no body.
        load("[\"http://127.0.0.1/a.mpd\", 0, {\"laUrl\": \"" + server + "/fail\"}]");
        DefaultDrmSessionManager<?> drm = (DefaultDrmSessionManager<?>) player().getDrmSessionManager();

        // The refused request makes the session manager return null and adds an
        // onDrmSessionManagerError reply whose message starts with the HTTP status.
        assertNull(drm.announceKeyRequest("challenge".getBytes(), server + "/default"));
        assertTrue(event("onDrmSessionManagerError").getJSONObject("error").getString("message")
                .startsWith("Response code: 500"));
    }
}
