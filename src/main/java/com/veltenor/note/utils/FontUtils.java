package com.veltenor.note.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * The app's typefaces: the text font from the downloaded font pack (cache "fonts", which
 * FontDownloader fills) and the bundled number font. Until the pack is there, text uses the
 * system font.
 */
public class FontUtils {

    private static final String NUMBER_FONT = "fonts/daodaonumber-bold.otf";

    public static Typeface getTextTypeface() {
        File[] files = new File(FileUtils.getCacheDir(AppUtils.getContext()), "fonts").listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".ttf") || name.endsWith(".otf")) {
                    return Typeface.createFromFile(file);
                }
            }
        }
        return Typeface.DEFAULT;
    }

    public static Typeface getTypeface() {
        return getTextTypeface();
    }

    public static Typeface getNumberTypeface() {
        Context context = AppUtils.getContext();
        try {
            if (Arrays.asList(context.getAssets().list("fonts")).contains("daodaonumber-bold.otf")) {
                return Typeface.createFromAsset(context.getAssets(), NUMBER_FONT);
            }
        } catch (IOException ignored) {
        }
        return Typeface.DEFAULT_BOLD;
    }
}
