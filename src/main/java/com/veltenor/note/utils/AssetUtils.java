/*
 * Each alias calls readAsset, which copies the whole asset into memory in 8 KB chunks and decodes
 * it once; on a read failure it logs and returns an empty string.
 */
package com.veltenor.note.utils;

import android.content.Context;

import com.veltenor.note.library.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a bundled asset (account types, banks, areas, currencies, record types, emoticons) as
 * UTF-8 text; a missing asset reads as "".
 */
public class AssetUtils {

    public static String readAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are in means a multi-byte UTF-8 character split across
            // two chunks still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.e("AssetUtils", "readAsset " + fileName + ": " + e.getMessage());
            // Callers can't tell a missing asset from an empty one.
            return "";
        }
    }

    public static String readAssetFile(Context context, String fileName) {
        return readAsset(context, fileName);
    }

    public static String readAssetText(Context context, String fileName) {
        return readAsset(context, fileName);
    }

    public static String readText(Context context, String fileName) {
        return readAsset(context, fileName);
    }
}
