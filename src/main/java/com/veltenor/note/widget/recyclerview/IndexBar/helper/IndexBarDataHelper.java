package com.veltenor.note.widget.recyclerview.IndexBar.helper;

import android.icu.text.Transliterator;

import com.veltenor.note.widget.recyclerview.index.bean.IndexEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Turns entries' texts into pinyin, gives each its index letter and sorts them by it: A to Z,
 * then "#" for texts that start with no letter.
 */
public class IndexBarDataHelper {

    public static final String OTHER = "#";
    private Transliterator toLatin;

    private String pinyin(String text) {
        if (toLatin == null) {
            toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
        }
        return toLatin.transliterate(text == null ? "" : text).replace(" ", "");
    }

    /** Fills the pinyin and the index letter of every entry that needs them. */
    public IndexBarDataHelper convert(List<? extends IndexEntity> items) {
        for (IndexEntity item : items) {
            if (item.isNeedToPinyin()) {
                String py = pinyin(item.getTarget());
                item.setBaseIndexPinyin(py);
                char first = py.isEmpty() ? '#' : py.charAt(0);
                item.setBaseIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : OTHER);
            }
        }
        return this;
    }

    /** Converts, then sorts by index letter ("#" last) and pinyin. */
    public IndexBarDataHelper sortSourceData(List<? extends IndexEntity> items) {
        convert(items);
        Collections.sort(items, (a, b) -> {
            String ta = a.getBaseIndexTag() == null ? OTHER : a.getBaseIndexTag();
            String tb = b.getBaseIndexTag() == null ? OTHER : b.getBaseIndexTag();
            if (!ta.equals(tb)) {
                return ta.equals(OTHER) ? 1 : tb.equals(OTHER) ? -1 : ta.compareTo(tb);
            }
            String pa = a.getBaseIndexPinyin() == null ? "" : a.getBaseIndexPinyin();
            String pb = b.getBaseIndexPinyin() == null ? "" : b.getBaseIndexPinyin();
            return pa.toUpperCase(Locale.ROOT).compareTo(pb.toUpperCase(Locale.ROOT));
        });
        return this;
    }

    /** The index letters present in the sorted entries, in order. */
    public List<String> getIndexTags(List<? extends IndexEntity> items) {
        List<String> tags = new ArrayList<>();
        for (IndexEntity item : items) {
            String tag = item.getBaseIndexTag();
            if (tag != null && !tags.contains(tag)) {
                tags.add(tag);
            }
        }
        return tags;
    }
}
