package com.veltenor.note.ui.train.adapter;

import com.opensource.svgaplayer.SVGACallback;

/**
 * An SVGACallback that ignores every event; override the ones wanted.
 */
class SimpleSvgaCallback implements SVGACallback {

    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
