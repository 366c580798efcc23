package tele.cine.tv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity as Android does and reaches what it holds, as the web app does.
 */
class App {

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The layout that MainActivity's createViews set as content. */
    static ViewGroup screen(MainActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static SystemWebView webView(MainActivity activity) {
        return (SystemWebView) screen(activity).getChildAt(1);
    }

    /** The plugin as the activity's PluginManager creates it from config.xml. */
    static CordovaPlugin plugin(MainActivity activity, String service) {
        return webView(activity).getCordovaWebView().getPluginManager().getPlugin(service);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A callback that keeps every result that the plugin sends it. */
    static class Replies extends CallbackContext {
        final List<PluginResult> results = new ArrayList<>();

        Replies() {
            super("callback", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }

        JSONObject last() throws JSONException {
            return new JSONObject(results.get(results.size() - 1).getMessage());
        }
    }
}
