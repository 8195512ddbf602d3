/*
 * Fixed build constants for this library: debugging off, a release build type and its package
 * name.
 */
package com.veltenor.note.library;

public final class LibraryBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.veltenor.note.library";
    public static final String BUILD_TYPE = "release";
}
