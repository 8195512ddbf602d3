/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer; no registry serves it), written for this
 * project from its callers: a point of a path, with a value that the caller may carry along.
 */
package com.opensource.svgaplayer.geometry;

public final class Point {
    public final float x;
    public final float y;
    public final float value;

    public Point(float x, float y, float value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }
}
