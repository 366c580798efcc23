/*
 * Drives each action of the video plugin through the instance that the activity's PluginManager
 * created. Every test inits the plugin with a Replies callback, then sends actions with throwaway
 * callbacks and idles the main looper. The answer is read from the init callback, because replies
 * go there and not to each action's own callback. Tests then check the player, its source, its DRM
 * manager, the track selector and the layout of the video view.
 */
package tele.cine.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.veldedex.mdk.video.exoplayer.enums.ErrorCode;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The video plugin's actions, sent as the web app sends them through the activity's PluginManager.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPluginTest {

    /**
     * Type 2 with an .m3u8 URL is the HLS load that most tests start from.
     */
    static final String HLS = "[\"http://127.0.0.1/a.m3u8\", 2]";

    private MainActivity activity;
    private CordovaPlugin plugin;
    private App.Replies replies;

    @Before
    public void start() throws Exception {
        activity = App.start();
        plugin = App.plugin(activity, "VideoPlugin");
        replies = new App.Replies();
        plugin.execute("init", new JSONArray(), replies);
    }

    /**
     * The action's own callback is discarded; the answer is the newest reply on the init callback
     * once the looper is idle.
     */
    private JSONObject send(String action, String args) throws Exception {
        plugin.execute(action, new JSONArray(args), new App.Replies());
        App.idle();
        return replies.last();
    }

    private SimpleExoPlayer player() {
        return activity.getVideoView().getPlayer();
    }

    @Test
    public void loadPreparesAPausedPlayerWithAnHlsSource() throws Exception {
        // A successful load replies with its type alone and carries no value.
        assertEquals("{\"type\":\"LOAD\"}", send("load", HLS).toString());

        // Load prepares the player without starting it: the player is buffering, playWhenReady
        // stays false, and audio focus has already been requested.
        assertEquals(ExoPlayer.STATE_BUFFERING, player().getPlaybackState());
        assertFalse(player().getPlayWhenReady());
        HlsMediaSource source = (HlsMediaSource) player().getMediaSource();
        assertEquals(Uri.parse("http://127.0.0.1/a.m3u8"), source.getUri());
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertNotNull(shadowOf(audioManager).getLastAudioFocusRequest());
    }

    @Test
    public void loadTakesTheDrmSchemeAndTheSourceFromTheType() throws Exception {
        send("load", "[\"http://127.0.0.1/a.mpd\", 0, {\"laUrl\": \"http://127.0.0.1/licence\"}]");
        // Type 0 sets up Widevine and type 1 PlayReady; type 3 has no DRM manager and plays
        // through an ExtractorMediaSource.
        assertEquals(C.WIDEVINE_UUID, ((DefaultDrmSessionManager<?>) player().getDrmSessionManager()).getUuid());

        send("load", "[\"http://127.0.0.1/a.ism\", 1]");
        assertEquals(C.PLAYREADY_UUID, ((DefaultDrmSessionManager<?>) player().getDrmSessionManager()).getUuid());

        send("load", "[\"http://127.0.0.1/a.mp4\", 3]");
        assertNull(player().getDrmSessionManager());
        assertTrue(player().getMediaSource() instanceof ExtractorMediaSource);

        // An unknown type still replies with type LOAD, but as an ERROR result carrying
        // "Unsupported type: 7".
        JSONObject reply = send("load", "[\"http://127.0.0.1/a.mkv\", 7]");
        assertEquals("LOAD", reply.getString("type"));
        assertEquals("Unsupported type: 7", reply.getJSONObject("error").getString("message"));
        assertEquals(PluginResult.Status.ERROR.ordinal(), replies.results.get(replies.results.size() - 1).getStatus());
    }

    @Test
    public void playWhenReadyHoldsForLaterLoads() throws Exception {
        send("load", HLS);

        // The plugin keeps the play-when-ready choice across loads, so the next load also starts
        // playing once it is ready.
        assertEquals("{\"type\":\"PLAY_WHEN_READY\",\"value\":true}", send("play_when_ready", "[true]").toString());
        assertTrue(player().getPlayWhenReady());

        send("load", "[\"http://127.0.0.1/b.m3u8\", 2]");
        assertTrue(player().getPlayWhenReady());
    }

    @Test
    public void seekStopVolumeAndViewportAnswerTheirTypes() throws Exception {
        send("load", HLS);

        assertEquals("SEEK", send("seek", "[42000]").getString("type"));
        // The position read right after the seek is the seek target, 42000 ms.
        assertEquals(42000, send("get_current_position", "[]").getLong("value"));
        assertEquals("SET_VOLUME", send("set_volume", "[0.5]").getString("type"));
        assertEquals(0.5f, player().getVolume(), 0);
        // Viewport arguments are left, top, width and height, so 10, 20, 300 and 200 become the
        // margins and size in the video view's RelativeLayout parameters.
        assertEquals("SET_VIEWPORT", send("set_viewport", "[10, 20, 300, 200]").getString("type"));
        RelativeLayout.LayoutParams viewport = (RelativeLayout.LayoutParams) activity.getVideoView().getLayoutParams();
        assertEquals(300, viewport.width);
        assertEquals(200, viewport.height);
        assertEquals(10, viewport.leftMargin);
        assertEquals(20, viewport.topMargin);
        assertEquals("STOP", send("stop", "[]").getString("type"));
        // Stop returns the player to idle but keeps it, whereas dispose releases it.
        assertEquals(ExoPlayer.STATE_IDLE, player().getPlaybackState());
    }

    @Test
    public void setAudioPrefersTheLanguage() throws Exception {
        send("load", HLS);
        plugin.execute("set_audio", new JSONArray("[\"fr\"]"), new App.Replies());
        App.idle();

        // The track selector is read by reflection from the video view's trackSelector field.
        DefaultTrackSelector trackSelector = ReflectionHelpers.getField(activity.getVideoView(), "trackSelector");
        // set_audio is checked only through its effect, the preferred audio language.
        assertEquals("fr", trackSelector.getParameters().preferredAudioLanguage);
    }

    @Test
    public void totalTrackInfoAnswersTheFormatsOfTheLastTrackChange() throws Exception {
        send("load", HLS);
        assertEquals("GET_TOTAL_VIDEO_INFO", send("get_total_video_info", "[]").getString("type"));
        // Before any track change no formats are known, so the answer carries an error.
        assertTrue(replies.last().has("error"));

        Format hd = new Format("hd", "video/avc", "avc1", 5000000, 1920, 1080, 25, -1, -1, null);
        Format english = new Format("en", "audio/mp4a-latm", "mp4a", 128000, -1, -1, -1, 2, 48000, "en");
        // The four renderers are laid out as in the other tests: video and audio each have one
        // playable track, and the other two have none.
        player().announceTracks(new TrackGroupArray[] {
                new TrackGroupArray(new TrackGroup(hd)), new TrackGroupArray(new TrackGroup(english)),
                new TrackGroupArray(), new TrackGroupArray()},
                new int[] {MappedTrackInfo.RENDERER_SUPPORT_PLAYABLE_TRACKS, MappedTrackInfo.RENDERER_SUPPORT_PLAYABLE_TRACKS,
                        MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS, MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS});

        // Each query answers with the formats of its own track type from the last track change: hd
        // for video and english for audio.
        JSONArray video = send("get_total_video_info", "[]").getJSONArray("value");
        assertEquals(1, video.length());
        assertEquals("hd", video.getJSONObject(0).getString("id"));
        assertEquals(1080, video.getJSONObject(0).getInt("height"));
        JSONArray audio = send("get_total_audio_info", "[]").getJSONArray("value");
        assertEquals("en", audio.getJSONObject(0).getString("language"));
        assertEquals(48000, audio.getJSONObject(0).getInt("sampleRate"));
    }

    @Test
    public void disposeReleasesThePlayerAndSilencesRepliesUntilTheNextInit() throws Exception {
        send("load", HLS);
        SimpleExoPlayer player = player();
        int before = replies.results.size();

        // Dispose and the following action are both sent before idling, and the action after
        // dispose must add no reply.
        plugin.execute("dispose", new JSONArray(), new App.Replies());
        plugin.execute("get_current_position", new JSONArray(), new App.Replies());
        App.idle();

        assertTrue(player.isReleased());
        // The surface is the first child of the video view's first child, and dispose hides it.
        View surface = ((ViewGroup) activity.getVideoView().getChildAt(0)).getChildAt(0);
        assertEquals(View.GONE, surface.getVisibility());
        assertEquals(before, replies.results.size());

        App.Replies next = new App.Replies();
        // A new init brings a new callback: later replies go to next, and the old callback stays
        // silent.
        plugin.execute("init", new JSONArray(), next);
        plugin.execute("get_current_position", new JSONArray(), new App.Replies());
        App.idle();
        assertEquals(before, replies.results.size());
        assertEquals("GET_CURRENT_POSITION", next.last().getString("type"));
    }

    @Test
    public void anUnknownActionAnswersAnError() throws Exception {
        JSONObject reply = send("rewind", "[]");

        assertEquals("UNKNOWN", reply.getString("type"));
        // Unlike the keep-screen-on plugin, which refuses an unknown action with a plain message,
        // this plugin sends a JSON reply with a numeric error code.
        assertEquals(ErrorCode.UNKNOWN_ACTION, reply.getJSONObject("error").getInt("code"));
    }
}
