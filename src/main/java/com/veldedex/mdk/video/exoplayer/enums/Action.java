/*
 * Names each command the video player accepts; fromString matches text to a constant ignoring case
 * and returns UNKNOWN when nothing matches.
 */
package com.veldedex.mdk.video.exoplayer.enums;

public enum Action {
	INIT,
	LOAD,
	PLAY_WHEN_READY,
	SEEK,
	STOP,
	DISPOSE,
	GET_CURRENT_POSITION,
	SET_VIEWPORT,
	SET_VOLUME,
	SET_AUDIO,
	GET_TOTAL_AUDIO_INFO,
	GET_TOTAL_VIDEO_INFO,
	UNKNOWN;

	public static Action fromString(String text) {
		for(Action action : values()) {
			if( action.toString().equalsIgnoreCase(text)) {
				return action;
			}
		}
		return UNKNOWN;
	}
}
