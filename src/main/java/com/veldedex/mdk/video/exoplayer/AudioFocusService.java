/*
 * Wraps the system AudioManager to request and give up long-lived focus on the music stream. It
 * registers itself as the focus listener, and focus changes are only logged.
 */
package com.veldedex.mdk.video.exoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class AudioFocusService implements AudioManager.OnAudioFocusChangeListener{
    private final AudioManager audioManager;

    public AudioFocusService(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestAudioFocus() {
        int audioFocusResponse = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Returns true only when focus is granted at once; any other response gives false.
        return audioFocusResponse == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d("AUDIO_FOCUS", String.valueOf(focusChange));
    }

    public void abandonAudioFocus() {
        // Passes the same listener that requestAudioFocus registered, so the system can match the
        // request and release it.
        audioManager.abandonAudioFocus(this);
    }
}
