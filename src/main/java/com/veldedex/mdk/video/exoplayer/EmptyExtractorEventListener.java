/*
 * A no-op extractor-source event listener that drops every load error passed to it.
 */
package com.veldedex.mdk.video.exoplayer;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;

class EmptyExtractorEventListener implements ExtractorMediaSource.EventListener {

    @Override
    public void onLoadError(IOException error) {
    }
}
