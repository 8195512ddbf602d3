/*
 * Takes a file's extension from the text after its last dot and matches it case-insensitively
 * against a fixed list of audio types; the size helpers return 0 for anything that is not an
 * existing regular file.
 */
package com.veltenor.note.utils;

import java.io.File;

public class AudioFileUtils {

    //定义支持的音频文件扩展名数组
    private static final String[] AUDIO_EXTENSIONS = {"AAC","MP3",
            "M4A","WMA","WAV","FLAC"};


    public static String getFileExtension(String fileName) {
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex == -1) {
            return "";
        } else {
            // "a.tar.wav" yields "wav"; a trailing dot, as in "clip.", yields "".
            return fileName.substring(dotIndex + 1);
        }
    }

    // Get the size of a file (in bytes)
    public static long getFileSize(File file) {
        if (file != null && file.exists() && file.isFile()) {
            return file.length();
        } else {
            // 0 also covers null, missing files and directories, so it cannot tell them apart from
            // an empty file.
            return 0;
        }
    }

    // Get the file size by giving path
    public static long getFileSizeByPath(String filePath) {
        if (filePath != null && !filePath.equals("")) {
            File file = new File(filePath);
            return getFileSize(file);
        } else {
            return 0;
        }
    }

    /**
     * 检查指定的文件是否为音频文件
     *
     * @param fileName 文件名
     * @return 如果是音频文件则返回true，否则返回false
     */
    public static boolean isAudioFile(String fileName) {
        //获取文件扩展名
        String ext = getFileExtension(fileName);

        //遍历音频扩展名数组，判断是否包含该扩展名
        for (String s : AUDIO_EXTENSIONS) {
            if (s.equalsIgnoreCase(ext)) {
                return true;
            }
        }

        // Also reached for a name without an extension, since "" matches no entry.
        return false;
    }

}
