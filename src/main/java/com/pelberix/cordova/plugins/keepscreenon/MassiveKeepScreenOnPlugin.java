/*
 * Exposes two Cordova actions that switch the keep-screen-on flag of the host activity's window:
 * "request" adds the flag and "release" clears it, with action names matched case-insensitively.
 * Any other action sends an error string to the caller and makes execute return false.
 */
package com.pelberix.cordova.plugins.keepscreenon;

import android.view.WindowManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class MassiveKeepScreenOnPlugin extends CordovaPlugin {
	@Override public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = true;

		if (action.equalsIgnoreCase("request")) {
			// Window flags must be changed on the UI thread, so the change is posted there.
			// execute returns true before the change runs and sends no success callback.
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cordova.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		}
		else if (action.equalsIgnoreCase("release")) {
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cordova.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		}
		else {
			result = false;
			callbackContext.error("unknown action " + action);
		}

		return result;
	}
}
