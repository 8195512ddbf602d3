/*
 * Resolves the app's cache and storage directories, creating them through the private dir helper,
 * and carries out recursive size and delete walks, copy, move, unzip, extension and GIF checks,
 * and media duration reads. Copy and unzip both stream bytes through write; their I/O failures are
 * logged and reported as false rather than thrown. Every duration method goes through getDuration
 * and differs only in unit or return type. getRecordFilePath takes its Context from AppUtils, so
 * AppUtils.init must have run before it is called.
 */
package com.veltenor.note.library.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's directories and the file operations the screens need. Directories are created on
 * request; sizes are in bytes and durations in milliseconds unless the name says otherwise.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * An empty or null name returns the parent itself. mkdirs returns false when the directory
     * already exists, so its result is not used and the File is returned either way.
     */
    private static File dir(File parent, String name) {
        File dir = TextUtils.isEmpty(name) ? parent : new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static File getCacheDir(Context context, String name) {
        return dir(context.getCacheDir(), name);
    }

    public static File getExternalCacheDir(Context context, String name) {
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache takes its place.
        File external = context.getExternalCacheDir();
        return dir(external != null ? external : context.getCacheDir(), name);
    }

    /** External cache when storage is mounted, else internal cache. */
    public static File getDiskCacheDir(Context context, String name) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return getExternalCacheDir(context, name);
        }
        return getCacheDir(context, name);
    }

    /** The app's own files directory (external when available). */
    public static File getStorageDir(Context context) {
        File external = context.getExternalFilesDir(null);
        // A null name makes dir ensure that this directory exists and return it unchanged.
        return dir(external != null ? external : context.getFilesDir(), null);
    }

    public static String getStoragePath(Context context) {
        return getStorageDir(context).getPath();
    }

    public static File getDir(Context context, String name) {
        return dir(getStorageDir(context), name);
    }

    public static File getDirectory(Context context, String name) {
        return getDir(context, name);
    }

    public static String getShareImageDir(Context context) {
        return getDir(context, "share").getPath();
    }

    public static File getFile(Context context, String name) {
        return new File(getStorageDir(context), name);
    }

    /** A path for a new voice recording. */
    public static String getRecordFilePath(String fileName) {
        // The record directory is created, or confirmed, under the storage directory on every
        // call.
        return new File(getDir(AppUtils.getContext(), "record"), fileName).getPath();
    }

    public static String getFilePath(String fileName) {
        return getRecordFilePath(fileName);
    }

    /** True if the preferences store of that name has been written. */
    public static boolean exists(Context context, String prefsName) {
        // Builds dataDir/shared_prefs/<name>.xml, the file SharedPreferences keeps for a store;
        // for example "global" checks shared_prefs/global.xml.
        return new File(context.getApplicationInfo().dataDir, "shared_prefs/" + prefsName + ".xml").exists();
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : new File(path).length();
    }

    public static long getFileSizeMb(String path) {
        // Integer division truncates: about 1,992,294 bytes (1.9 MB) gives 1, and anything under
        // 1,048,576 bytes gives 0.
        return getFileSize(path) / (1024 * 1024);
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or without read permission, and such a directory
        // then counts as zero bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Deletes the file, or the directory with its content. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // For a plain file listFiles returns null, so only directories recurse. Children go first
        // because File.delete fails on a non-empty directory, and the result reflects only this
        // top-level delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean copyFile(String source, String target) {
        try (InputStream in = new FileInputStream(source)) {
            // The target's parent directories are created first. An existing target is
            // overwritten, because FileOutputStream truncates it.
            File out = new File(target);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            write(in, out);
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "copyFile: " + e.getMessage());
            return false;
        }
    }

    /** Moves the file into the directory, keeping its name. */
    public static boolean moveFile(File source, String targetDir) {
        File target = new File(dir(new File(targetDir), null), source.getName());
        // renameTo fails across storage volumes, so copy-then-delete is tried next. && binds
        // tighter than ||, so the source is deleted only after a successful copy.
        return source.renameTo(target) || copyFile(source.getPath(), target.getPath()) && source.delete();
    }

    /** Unpacks the archive into the directory; entries that would leave it are skipped. */
    public static boolean unzip(File zipFile, String targetDir) {
        File root = dir(new File(targetDir), null);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            // The trailing separator makes the prefix test reject siblings: with root /data/out,
            // an entry resolving to /data/outx does not match.
            String rootPath = root.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // getCanonicalPath resolves "../" parts of the entry name, so the check below sees
                // where the file would really land.
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    // The zip stream reports end of data at the end of the current entry, so write
                    // copies just this entry. Only write's own output stream is closed there,
                    // which leaves the zip open for the next entry.
                    write(zip, out);
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "unzip: " + e.getMessage());
            return false;
        }
    }

    private static void write(InputStream in, File out) throws IOException {
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        }
    }

    /** Extension without the dot, lower case, query ignored; "" if none. */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        // Comparing with the last slash stops a dot in a directory name from counting: "a.b/file"
        // gives "", while "x/photo.JPG?w=1" gives "jpg".
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase();
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    public static String getFileFormat(String path) {
        return getExtension(path);
    }

    /** A local file is checked by its header, anything else by its extension. */
    public static boolean isGif(String path) {
        if (isFileExists(path)) {
            byte[] head = new byte[4];
            try (InputStream in = new FileInputStream(path)) {
                // GIF87a and GIF89a headers both begin with GIF8. A file shorter than four bytes
                // fails the length check.
                return in.read(head) == 4 && new String(head, "US-ASCII").equals("GIF8");
            } catch (IOException e) {
                return false;
            }
        }
        return "gif".equals(getExtension(path));
    }

    public static boolean isGifFile(String path) {
        return isGif(path);
    }

    /** Media length in milliseconds, 0 if it can't be read. */
    public static long getDuration(String pathOrUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Accepts a local path or a URL. An unusable source throws, and the catch below turns
            // that into 0.
            retriever.setDataSource(pathOrUrl);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is a decimal string of milliseconds. A non-numeric value throws
            // NumberFormatException, which also ends in 0.
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Exceptions from release are swallowed, so one thrown in finally cannot replace
                // the duration already being returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Audio length in whole seconds, 0 if it can't be read. */
    public static long getAudioDuration(String path) {
        // Integer division drops the remainder: 2,999 ms gives 2 seconds.
        return getDuration(path) / 1000;
    }

    public static long getAudioDuration(File file) {
        return getAudioDuration(file.getPath());
    }

    public static int getAudioDurationMillis(String path) {
        return (int) getDuration(path);
    }

    public static long getAudioLength(String path) {
        return getDuration(path);
    }

    public static long getVideoDuration(String url) {
        return getDuration(url);
    }
}
