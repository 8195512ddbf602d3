package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for Luban (not served by any registry): compression callbacks, called on the main
 * thread.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
