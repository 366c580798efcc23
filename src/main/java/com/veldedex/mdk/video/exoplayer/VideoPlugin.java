/*
 * Bridges Cordova JavaScript calls to a VideoView that the host activity supplies, and answers
 * them through a shared Notificator. execute maps the action string to an Action and runs the
 * matching private handler on the UI thread; most handlers call VideoView and then report success
 * or failure under a ResponseType. INIT has to come first: it creates the notificator, keeps its
 * callback as the global channel, and wires the source, DRM, player-event and metadata listeners.
 * LOAD then attaches the player listener and metadata output to the newly built player and applies
 * the stored play-when-ready flag. The class also serves as IVideoInfo, so the listeners can query
 * playback state and track details.
 */
package com.veldedex.mdk.video.exoplayer;

import android.app.Activity;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.veldedex.mdk.video.exoplayer.enums.Action;
import com.veldedex.mdk.video.exoplayer.enums.ErrorCode;
import com.veldedex.mdk.video.exoplayer.enums.ResponseType;

import java.util.LinkedList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlugin extends CordovaPlugin
  implements IVideoInfo {

  private static final String TAG = "ExoPlayerDemo";

  /**
   * Null until INIT runs; a handler that reaches it earlier throws, and execute's catch answers
   * that call instead.
   */
  private Notificator notificator;
  /**
   * Remembered across loads because each LOAD builds a new player; starts false.
   */
  private boolean _playWhenReady;
  /**
   * One instance is reused for every player: init configures it, load adds it and dispose removes
   * it.
   */
  private ExoPlayerEventsListener exoPlayerEventsListener = new ExoPlayerEventsListener();
  private ExoPlayerMetadataRendererOutput exoPlayerMetadataRendererOutput = new ExoPlayerMetadataRendererOutput();


  @Override
  public boolean execute(final String actionString, final JSONArray args, final CallbackContext callbackContext)
    throws JSONException
  {
    final Action action = Action.fromString(actionString);

    // Each action runs later on the UI thread, because views and the player are touched there.
    // Results reach JS through notificator callbacks, or this call's own callback for a failure
    // with no reply of its own, never through execute's return value.
    cordova.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {

          switch (action) {
            case INIT:

              init(callbackContext);
              break;
            case LOAD:

              // The third argument is an optional options object; VideoView reads its laUrl entry
              // as the DRM license URL.
              JSONObject loadArguments = args.length() > 2 ? args.getJSONObject(2) : new JSONObject();
              load(args.getString(0), args.getInt(1), loadArguments);
              break;
            case PLAY_WHEN_READY:

              playWhenReady(args.getBoolean(0));
              break;
            case SEEK:

              seek(args.getLong(0));
              break;
            case STOP:

              stop();
              break;
            case DISPOSE:

              dispose();
              break;
            case GET_CURRENT_POSITION:

              getCurrentPosition();
              break;
            case SET_VIEWPORT:

              setViewport(args.getInt(0), args.getInt(1), args.getInt(2), args.getInt(3));
              break;
            case SET_VOLUME:

              setVolume(args.getDouble(0));
              break;
            case GET_TOTAL_AUDIO_INFO:

              getTotalAudioTrackInfo();
              break;
            case GET_TOTAL_VIDEO_INFO:

              getTotalVideoTrackInfo();
              break;
            case SET_AUDIO:

              setAudio(args.getString(0));
              break;
            default:

              notificator.error(action.toString(), ErrorCode.UNKNOWN_ACTION, "Action " + action + " is not implemented.");
              break;
          }
        }
        catch (Exception exc) {
          // Failures with no reply of their own (bad arguments, no INIT yet) answer this call.
          callbackContext.error(exc.toString());
        }
      }
    });

    // True for every action, including unimplemented ones, since the actual reply is sent
    // asynchronously.
    return true;
  }

  /**
   * Set by dispose and cleared by load; isPlaying reads it.
   */
  private boolean videoDisposed;

  /**
   * Returns null when there is no activity or it does not implement IVideoViewContainer; handlers
   * that dereference it throw into their own catch.
   */
  VideoView getVideoView() {
    Activity activity = cordova.getActivity();
    if (activity != null && activity instanceof IVideoViewContainer) {
      return ((IVideoViewContainer)activity).getVideoView();
    }

    return null;
  }

  /**
   * Calling INIT again keeps the existing notificator and only swaps its callback.
   */
  private void init(CallbackContext callbackContext) {
    if (notificator == null) {
      notificator = new Notificator();
    }

    notificator.globalCallback = callbackContext;

    VideoView video = getVideoView();

    ExoPlayerSourceEventsListener myMediaSourceEventsListener = new ExoPlayerSourceEventsListener(this, notificator);
    ExoPlayerDrmErrorsReporter exoPlayerDrmErrorsReporter = new ExoPlayerDrmErrorsReporter(notificator);
    // These listeners must be set before LOAD, because VideoView hands them to the media source
    // and DRM manager only when it builds them.
    video.setMediaSourceEventListener(myMediaSourceEventsListener);
    video.setDrmSessionEventsListener(exoPlayerDrmErrorsReporter);
    exoPlayerEventsListener.setVideoInfo(this);
    exoPlayerEventsListener.setNotificator(notificator);

    exoPlayerMetadataRendererOutput.setNotificator(notificator);
  }

  private void load(String uri, int type, JSONObject loadArguments) {
    // Cleared before the try, so even a load that fails counts as not disposed.
    videoDisposed = false;
    try {
      VideoView video = getVideoView();
      video.load(Uri.parse(uri), type, loadArguments);
      video.getPlayer().setMetadataOutput(exoPlayerMetadataRendererOutput);
      video.getPlayer().addListener(exoPlayerEventsListener);
      // Overrides the play-when-ready true that VideoView sets after preparing; with the default
      // false, a new load waits for PLAY_WHEN_READY true.
      video.getPlayer().setPlayWhenReady(_playWhenReady);
      notificator.success(ResponseType.LOAD);
    }
    catch (Exception exc) {
      notificator.error(ResponseType.LOAD, exc);
    }
  }

  private void playWhenReady(boolean value) {
    try {
      // Stored before touching the view, so a value sent before any load still applies at the next
      // load.
      _playWhenReady = value;
      VideoView video = getVideoView();
      video.setPlayWhenReady(value);
      notificator.success(ResponseType.PLAY_WHEN_READY, value);
    }
    catch (Exception exc) {
      notificator.error(ResponseType.PLAY_WHEN_READY, exc);
    }
  }

  private void stop() {
    try {
        getVideoView().stop();
        notificator.success(ResponseType.STOP);
    }
    catch (Exception exc) {
        notificator.error(ResponseType.STOP, exc);
    }
  }

  private void seek(long position) {
      try {
          getVideoView().seekTo(position);
          notificator.success(ResponseType.SEEK);
      }
      catch(Exception exc) {
          notificator.error(ResponseType.SEEK, exc);
      }
  }

  private void setAudio(String language) {
    // Sends no notification of its own; an exception here goes to execute's catch and answers this
    // call.
    getVideoView().setAudioTrack(language);
  }

  private void dispose() {
    // Set first so isPlaying reports false even if the teardown below throws.
    videoDisposed = true;
    try {
      VideoView video = getVideoView();
      video.getPlayer().removeListener(exoPlayerEventsListener);
      video.dispose();
    }
    catch (Exception exc) {
      // Errors are only logged; DISPOSE sends no reply either way.
      exc.printStackTrace();
    }

    // Detaches the JS callback registered by INIT.
    notificator.globalCallback = null;
  }

  private void getCurrentPosition() {
    try {
      notificator.success(ResponseType.GET_CURRENT_POSITION, getVideoView().getCurrentPosition());
    }
    catch (Exception exc) {
      notificator.error(ResponseType.GET_CURRENT_POSITION, exc);
    }
  }

  private void setViewport(int x, int y, int width, int height) {
    try {
      getVideoView().setViewport(x, y, width, height);
      notificator.success(ResponseType.SET_VIEWPORT);
    }
    catch(Exception exc) {
      notificator.error(ResponseType.SET_VIEWPORT, exc);
    }
  }

  private void setVolume(double volume) {
      try {
          // The JavaScript number is narrowed to float for the player.
          getVideoView().setVolume((float)volume);
          notificator.success(ResponseType.SET_VOLUME);
      }
      catch(Exception exc) {
          notificator.error(ResponseType.SET_VOLUME, exc);
      }
  }

  private void getTotalVideoTrackInfo() {
    try {
      // Reads the formats VideoView recorded for the video renderer type during its last track
      // change.
      List<Format> list = getVideoView().getTotalTrackInfo(C.TRACK_TYPE_VIDEO);
      notificator.success(ResponseType.GET_TOTAL_VIDEO_INFO, JsonUtils.getListMediaFormatToJsonArray(list));
    }
    catch (Exception exc) {
      notificator.error(ResponseType.GET_TOTAL_VIDEO_INFO, exc);
    }
  }

  private void getTotalAudioTrackInfo() {
    try {
      List<Format> list = getVideoView().getTotalTrackInfo(C.TRACK_TYPE_AUDIO);
      notificator.success(ResponseType.GET_TOTAL_AUDIO_INFO, JsonUtils.getListMediaFormatToJsonArray(list));
    }
    catch (Exception exc) {
      notificator.error(ResponseType.GET_TOTAL_AUDIO_INFO, exc);
    }
  }

  @Override
  public boolean isPlaying() {
    VideoView video = getVideoView();
    // Checks only that the view is live and a player exists, not whether playback is actually
    // running.
    return !videoDisposed && video != null && video.getPlayer() != null;
  }

  @Override
  public List<Format> getTotalTrackInfo(int trackType) {
    VideoView video = getVideoView();
    // Returns an empty list only when no view exists; otherwise whatever the view has recorded is
    // returned.
    if (video == null)
      return new LinkedList<>();

    return video.getTotalTrackInfo(trackType);
  }

  @Override
  public long getDuration() {
    VideoView video = getVideoView();
    // 0 without a view or player; otherwise the player's value, which ExoPlayer reports as
    // C.TIME_UNSET while the duration is unknown.
    if (video == null || video.getPlayer() == null)
      return 0;

    return video.getPlayer().getDuration();

  }

  @Override
  public MappingTrackSelector.MappedTrackInfo getCurrentMappedTrackInfo() {
    VideoView video = getVideoView();
    // Null without a view; otherwise the view asks its current track selector.
    if (video == null)
      return null;

    return video.getCurrentMappedTrackInfo();
  }
}
