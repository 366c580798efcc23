/*
 * Lists response kinds: the same command names as Action except UNKNOWN, followed by event names
 * such as onError, onStateChanged and onCues.
 */
package com.veldedex.mdk.video.exoplayer.enums;

public enum ResponseType {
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
	onError,
	onStateChanged,
	onAudioFormatEnabled,
	onVideoFormatEnabled,
	onDroppedFrames,
	onLoadCompleted,
	onLoadError,
	onAvaliableRangeChanged,
	onTimelineChanged,
	onDecoderInitializationError,
	onAudioTrackInitializationError,
	onRendererInitializationError,
	onDrmSessionManagerError,
	onCryptoError,
	onCues,
	onId3Metadata,
}
