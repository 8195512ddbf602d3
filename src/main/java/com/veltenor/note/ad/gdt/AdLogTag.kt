/*
 * Holds one shared log tag, the simple class name of GdtAdSource.
 */
package com.veltenor.note.ad.gdt

object AdLogTag {

    val TAG: String = GdtAdSource::class.java.simpleName

}
