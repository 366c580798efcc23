/*
 * Starts MainActivity under Robolectric with the DeviceWebView shadow and checks what a device
 * would show and do. The screen holds the video beneath a focused, transparent web view, and
 * remote keys reach the page in their mapped form. Permission answers are routed to the plugin
 * that asked, and closing the activity releases the player and gives up audio focus. Each test
 * starts its own activity, but the key list in DeviceWebView is static and shared by all of them.
 */
package tele.cine.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.veldedex.mdk.video.exoplayer.VideoView;

import io.fabric.sdk.android.Fabric;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWebView.class)
public class MainActivityTest {

    @Test
    public void launchShowsTheVideoBeneathTheFocusedWebViewWithTheLaunchPage() {
        MainActivity activity = App.start();

        // Starting the activity also sets up Fabric with the Crashlytics kit, with this activity
        // as its context.
        assertSame(activity, Fabric.getContext());
        assertNotNull(Fabric.getKit(Crashlytics.class));
        ViewGroup screen = App.screen(activity);
        // The video is child 0 and the web view child 1, so the video is drawn first and lies
        // beneath the page, which shows it through its transparent background.
        assertEquals(2, screen.getChildCount());
        assertSame(activity.getVideoView(), screen.getChildAt(0));
        SystemWebView webView = App.webView(activity);
        // This focus check depends on DeviceWebView, because the plain Robolectric web view
        // refuses focus.
        assertTrue(webView.hasFocus());
        assertEquals(Color.TRANSPARENT, shadowOf(webView).getBackgroundColor());
        assertEquals("https://localhost/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void remoteKeysReachThePageAsPlainKeys() {
        MainActivity activity = App.start();
        // The list is static and outlives earlier activities, so it is cleared before any keys are
        // sent.
        List<KeyEvent> received = DeviceWebView.keysToPage;
        received.clear();

        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED, 2));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_RED, 0));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TV));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));

        assertEquals(5, received.size());
        // KEYCODE_PROG_RED arrives as KEYCODE_R with its action and repeat count kept. KEYCODE_TV
        // arrives as KEYCODE_ESCAPE, while MENU and DPAD_LEFT pass through unchanged.
        assertEquals(KeyEvent.KEYCODE_R, received.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, received.get(0).getAction());
        assertEquals(2, received.get(0).getRepeatCount());
        assertEquals(KeyEvent.KEYCODE_R, received.get(1).getKeyCode());
        assertEquals(KeyEvent.ACTION_UP, received.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_ESCAPE, received.get(2).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_MENU, received.get(3).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, received.get(4).getKeyCode());
    }

    @Test
    public void aStorageDenialClosesTheActivityAndAnEmptyAnswerDoesNot() {
        MainActivity activity = App.start();

        // Empty arrays carry no denial, so the activity stays open; only a denied
        // READ_EXTERNAL_STORAGE entry finishes it.
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(0, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPermissionAnswerReachesThePluginThatAskedForIt() {
        MainActivity activity = App.start();
        List<Integer> answered = new ArrayList<>();
        CordovaPlugin asker = new CordovaPlugin() {
            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                answered.add(requestCode);
            }
        };
        // The request goes through the VideoPlugin's CordovaInterface on behalf of another plugin,
        // and the answer must reach that asker under its own request code 5.
        App.plugin(activity, "VideoPlugin").cordova.requestPermission(asker, 5, android.Manifest.permission.CAMERA);

        // The request code given to Android may differ from 5, so the test answers with the code
        // Robolectric recorded, and the activity must map it back to the asker.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {android.Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(5), answered);
    }

    @Test
    public void closingReleasesThePlayerAndAbandonsAudioFocus() throws Exception {
        // The controller is kept so that the activity can be taken through pause, stop and destroy
        // in that order.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        CordovaPlugin plugin = App.plugin(activity, "VideoPlugin");
        plugin.execute("init", new JSONArray(), new App.Replies());
        // Type 2 loads the URL as HLS, so a player exists to be released.
        plugin.execute("load", new JSONArray("[\"http://127.0.0.1/a.m3u8\", 2]"), new App.Replies());
        App.idle();
        // The player and the view are both taken before closing, because afterwards the view no
        // longer hands out the player.
        SimpleExoPlayer player = activity.getVideoView().getPlayer();
        VideoView video = activity.getVideoView();

        controller.pause().stop().destroy();

        assertTrue(player.isReleased());
        assertTrue(video.getPlayer() == null);
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The audio focus that load requests must be abandoned when the activity is destroyed.
        assertNotNull(shadowOf(audioManager).getLastAbandonedAudioFocusListener());
    }
}
