/*
 * Sends plugin events back to JavaScript over one long-lived Cordova callback. Every result is a
 * JSON object with a "type" field. The success overloads add a "value" of JSON, a number or a
 * boolean, and error adds an "error" object holding a code and a message. Each path goes through
 * sendResult, which keeps the callback alive for later events and drops results while no callback
 * is set. A JSONException while a result is built falls back to a result with JSON_EXCEPTION
 * status.
 */
package com.veldedex.mdk.video.exoplayer;

import android.media.MediaCodec;
import android.util.Log;

import com.google.android.exoplayer2.audio.AudioTrack;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.veldedex.mdk.video.exoplayer.enums.ResponseType;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notificator {

    private static final String TAG = "VideoPlugin.Notificator";

    /**
     * Set from outside. While it is null, each result is logged but not delivered.
     */
    public CallbackContext globalCallback;

    public void success(ResponseType type) {
        try {
            JSONObject response = new JSONObject();
            // The enum is put as an object and serialized through its toString text, the same text
            // that error() passes via type.toString().
            response.put("type", type);

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, response);
            sendResult(pluginResult);
        } catch (JSONException e) {
            sendResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }

    /**
     * A null value makes put remove the key, so the event then carries only "type".
     */
    public void success(ResponseType type, JSONObject value) {
        try {
            JSONObject response = new JSONObject();
            response.put("type", type);
            response.put("value", value);

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, response);
            sendResult(pluginResult);
        } catch (JSONException e) {
            sendResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }

    public void success(ResponseType type, JSONArray value) {
        try {
            JSONObject response = new JSONObject();
            response.put("type", type);
            response.put("value", value);

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, response);
            sendResult(pluginResult);
        } catch (JSONException e) {
            sendResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }

    public void success(ResponseType type, long value) {
        try {
            JSONObject response = new JSONObject();
            response.put("type", type);
            response.put("value", value);

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, response);
            sendResult(pluginResult);
        } catch (JSONException e) {
            sendResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }

    public void success(ResponseType type, boolean value) {
        try {
            JSONObject response = new JSONObject();
            response.put("type", type);
            response.put("value", value);

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, response);
            sendResult(pluginResult);
        } catch (JSONException e) {
            sendResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }

    private void sendResult(PluginResult pluginResult) {
        Log.d(TAG, pluginResult.getMessage());
        // Without keepCallback, Cordova releases the callback after the first result, and later
        // events would have nowhere to go.
        pluginResult.setKeepCallback(true);
        if (globalCallback != null) {
            globalCallback.sendPluginResult(pluginResult);
        }
    }

    public void error(ResponseType type, Exception e) {
        // The code stays -1 when the exception is none of the four types below, for example an
        // ExoPlaybackException or a Resources.NotFoundException.
        int errorCode = -1;

        // Pull a numeric code out of the exception types that carry one
        if (e instanceof UnsupportedDrmException) {
            errorCode = ((UnsupportedDrmException) e).reason;

        } else if (e instanceof AudioTrack.WriteException) {
            errorCode = ((AudioTrack.WriteException) e).errorCode;

        } else if (e instanceof AudioTrack.InitializationException) {
            // For this type the number sent is the AudioTrack state, not an error code.
            errorCode = ((AudioTrack.InitializationException) e).audioTrackState;

        } else if (e instanceof MediaCodec.CryptoException) {
            errorCode = ((MediaCodec.CryptoException) e).getErrorCode();
        }
        // If getMessage returns null, put removes the key, and the error object holds only "code".
        error(type.toString(), errorCode, e.getMessage());
    }

    /**
     * Builds {"type": type, "error": {"code": code, "message": message}} with ERROR status and
     * sends it on the same kept callback as the success events.
     */
    public void error(String type, int code, String message) {
        try {
            JSONObject error = new JSONObject();
            error.put("code", code);
            error.put("message", message);

            JSONObject response = new JSONObject();
            response.put("type", type);
            response.put("error", error);

            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, response);
            sendResult(pluginResult);
        } catch (JSONException e) {
            sendResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }
}
