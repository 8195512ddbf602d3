/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer; no registry serves it), written for this
 * project from its callers: told when an SVGAImageView's animation pauses, repeats, steps and
 * finishes.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
