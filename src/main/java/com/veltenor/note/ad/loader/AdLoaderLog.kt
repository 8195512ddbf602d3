/*
 * Shared log tag, the simple name of the AdLoader class.
 */
package com.veltenor.note.ad.loader

internal val tag = AdLoader::class.java.simpleName
