/*
 * Lets a holder hand out the VideoView it contains.
 */
package com.veldedex.mdk.video.exoplayer;

public interface IVideoViewContainer {
    VideoView getVideoView();
}
