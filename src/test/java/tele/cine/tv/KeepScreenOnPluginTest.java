/*
 * Checks the keep-screen-on plugin as the running activity's PluginManager provides it. A request
 * sets the window's FLAG_KEEP_SCREEN_ON, a release clears it, and any other action is refused with
 * a plain message.
 */
package tele.cine.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeepScreenOnPluginTest {

    @Test
    public void requestAndReleaseSetAndClearTheWindowFlag() throws Exception {
        MainActivity activity = App.start();
        CordovaPlugin plugin = App.plugin(activity, "MassiveKeepScreenOnPlugin");

        // Request and RELEASE are both accepted, so the letter case of an action name does not
        // matter.
        assertTrue(plugin.execute("Request", new JSONArray(), new App.Replies()));
        // Idling the main looper lets any work the plugin posted run before the flag is read.
        App.idle();
        assertTrue(keepsScreenOn(activity));

        assertTrue(plugin.execute("RELEASE", new JSONArray(), new App.Replies()));
        App.idle();
        assertFalse(keepsScreenOn(activity));

        App.Replies replies = new App.Replies();
        assertFalse(plugin.execute("dim", new JSONArray(), replies));
        assertEquals("unknown action dim", replies.results.get(0).getStrMessage());
    }

    private static boolean keepsScreenOn(MainActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
