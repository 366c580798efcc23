package com.veldedex.mdk.video.exoplayer.enums;

/**
 * Codes of the error replies that the plugin sends on its own, not taken from an exception.
 */
public final class ErrorCode {
	public static final int UNKNOWN_ACTION = 1;

	private ErrorCode() {
	}
}
