/*
 * One Path object, created once and shared by every caller that references sharedPath.
 */
package com.opensource.svgaplayer.path

import android.graphics.Path

val sharedPath = Path()
