package com.veltenor.note.ui.common.svga;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * Parse callback for callers that only act on a decoded animation; a failed decode does nothing.
 */
public abstract class SvgaLoadCallback implements SVGAParser.ParseCompletion {

    public abstract void onLoaded(SVGAVideoEntity videoItem);

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        onLoaded(videoItem);
    }

    @Override
    public void onError() {
    }
}
