// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the player's view. It holds the video surface, on which nothing is drawn, and shows no
// playback controls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class SimpleExoPlayerView extends FrameLayout {
    private final SurfaceView surfaceView;

    public SimpleExoPlayerView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(SimpleExoPlayer player) {
    }

    public void setUseController(boolean useController) {
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }
}
