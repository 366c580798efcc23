/*
 * Hosts a Cordova web app on a TV device, layered over a native video view. createViews stacks the
 * VideoView underneath a transparent web view, and getVideoView exposes that view through
 * IVideoViewContainer. Every key event passes through dispatchKeyEvent, where the remote's color
 * keys and TV key are rewritten to R, G, Y, B and Escape. The event is then dispatched the way
 * Activity does by default. Crash reporting is started before the launch URL loads.
 */
package tele.cine.tv;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.veldedex.mdk.video.exoplayer.IVideoViewContainer;
import com.veldedex.mdk.video.exoplayer.VideoView;

import io.fabric.sdk.android.Fabric;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity implements IVideoViewContainer {

	/**
	 * Assigned in createViews and cleared in onDestroy, so it is null outside that span.
	 */
	private VideoView videoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Fabric.with(this, new Crashlytics());

		loadUrl(launchUrl);
	}

	@Override
	public void onDestroy() {
		// Relies on createViews having assigned videoView; the reference is dropped afterwards so
		// the destroyed view is not reachable from the activity.
		videoView.onActivityDestroyed();
		videoView = null;
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Cordova hands the result on to the plugin that asked for it.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked. A denial closes the activity, while an empty result
		// array, as for an interrupted request, leaves it running.
		if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			Log.d(TAG, "Permission to access storage was denied");
			finish();
		}
	}

	@Override
	protected void createViews() {
		// A RelativeLayout draws its children in the order they are added, so the video view sits
		// at the bottom and the web view, added second, draws over it.
		RelativeLayout wrapper = new RelativeLayout(this);
		videoView = new VideoView(this);
		videoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		wrapper.addView(videoView);
		// The web view's background is transparent so the video underneath shows wherever the page
		// itself draws nothing.
		appView.getView().setBackgroundColor(Color.TRANSPARENT);
		appView.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		// Gives the web view focus so remote key events reach the page.
		appView.getView().requestFocusFromTouch();
		wrapper.addView(appView.getView());
		setContentView(wrapper);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// This override does not call Activity.dispatchKeyEvent for most keys, so it reports the
		// interaction itself, as the default would.
		onUserInteraction();

		// The menu key takes the unchanged default path, including the activity's menu handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return super.dispatchKeyEvent(event);
		}

		// Map the remote's color and TV keys onto plain keys the web view understands
		if (event.getKeyCode() == KeyEvent.KEYCODE_PROG_RED) {
			event = changeKeyCode(event, KeyEvent.KEYCODE_R);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_PROG_GREEN) {
			event = changeKeyCode(event, KeyEvent.KEYCODE_G);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_PROG_YELLOW) {
			event = changeKeyCode(event, KeyEvent.KEYCODE_Y);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_PROG_BLUE) {
			event = changeKeyCode(event, KeyEvent.KEYCODE_B);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_TV) {
			event = changeKeyCode(event, KeyEvent.KEYCODE_ESCAPE);
		}

		Window win = getWindow();

		// Mirrors Activity's default order. The window's view hierarchy gets the event first, and
		// only if nothing there consumes it does KeyEvent.dispatch route it to this activity's
		// onKeyDown or onKeyUp.
		if (win.superDispatchKeyEvent(event)) {
			return true;
		}
		View decor = win.getDecorView();
		return event.dispatch(this, decor != null
						? decor.getKeyDispatcherState() : null, this);
	}

	/**
	 * Copies every field of the event except the key code, keeping timing, action, repeat count,
	 * meta state, device and source. For example, a PROG_RED key-up comes out as a KEYCODE_R
	 * key-up with the same times.
	 */
	private KeyEvent changeKeyCode(KeyEvent event, int keyCode) {
		return new KeyEvent(event.getDownTime(), event.getEventTime(), event.getAction(),
						keyCode,
						event.getRepeatCount(), event.getMetaState(), event.getDeviceId(), event.getScanCode(),
						event.getFlags(), event.getSource());
	}

	@Override
	public VideoView getVideoView() {
		return videoView;
	}
}
