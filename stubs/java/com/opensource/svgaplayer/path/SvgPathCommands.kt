/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer; no registry serves it), written for this
 * project from its callers: the path command letters that SvgPathParser (in the tree) reads.
 */
package com.opensource.svgaplayer.path

val svgPathCommands = setOf("M", "L", "H", "V", "C", "S", "Q", "R", "A", "Z", "m", "l", "h", "v", "c", "s", "q", "r", "a", "z")
