package com.zchu.rxcache.diskconverter;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

/**
 * Stand-in for RxCache (not served by any registry): turns cached values into bytes on disk and
 * back.
 */
public interface IDiskConverter {
    <T> T read(InputStream source, Type type);

    boolean write(OutputStream sink, Object data);
}
