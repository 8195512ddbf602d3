/*
 * Keeps a process-wide cached Guidance object, loaded from the "guidance" preference store as JSON
 * and written back after each change. Each isXxxDone method reads one field of the cached object
 * and tests it for 1. Each setXxx method sets that field to 1 and then persists the whole object
 * through saveGuidance. Because getGuidance hands out the cached instance itself, a setter's
 * change is already visible to readers of the cache when the save runs.
 */
package com.veltenor.note.bean;

import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.SpUtils;

public class GuidanceHelper {

    private static Guidance sGuidance;

    /**
     * Returns the cache when present. Otherwise it parses the stored JSON, and if that yields null
     * it builds a Guidance from six 1 values, which is cached but not saved.
     */
    public static Guidance getGuidance() {
        if (sGuidance != null) {
            return sGuidance;
        }
        String json = SpUtils.getInstance("guidance").getString("guidance");
        sGuidance = JsonUtils.fromJson(json, Guidance.class);
        if (sGuidance == null) {
            sGuidance = new Guidance(1, 1, 1, 1, 1, 1);
        }
        return sGuidance;
    }

    public static void saveGuidance(Guidance guidance) {
        // A null argument is ignored, leaving both the cache and the stored JSON unchanged.
        if (guidance != null) {
            sGuidance = guidance;
            String json = JsonUtils.toJson(guidance);
            SpUtils.getInstance("guidance").put("guidance", json);
        }
    }

    public static boolean isGuidanceReAddDone() {
        return getGuidance().getGuidance_re_add() == 1;
    }

    public static boolean isGuidanceAddDone() {
        return getGuidance().getGuidance_add() == 1;
    }

    public static void setGuidanceReAdd() {
        Guidance guidance = getGuidance();
        guidance.setGuidance_re_add(1);
        saveGuidance(guidance);
    }

    public static boolean isGuidanceWordDone() {
        return getGuidance().getGuidance_word() == 1;
    }

    public static void setGuidanceWord() {
        Guidance guidance = getGuidance();
        guidance.setGuidance_word(1);
        saveGuidance(guidance);
    }

    public static void setGuidanceAdd() {
        Guidance guidance = getGuidance();
        guidance.setGuidance_add(1);
        saveGuidance(guidance);
    }

    public static void setGuidanceRecord() {
        Guidance guidance = getGuidance();
        guidance.setGuidance_record(1);
        saveGuidance(guidance);
    }

    public static boolean isGuidanceRecordDone() {
        return getGuidance().getGuidance_record() == 1;
    }

    public static void setGuidanceReply() {
        Guidance guidance = getGuidance();
        guidance.setGuidance_reply(1);
        saveGuidance(guidance);
    }

    public static boolean isGuidanceReplyDone() {
        return getGuidance().getGuidance_reply() == 1;
    }

    public static void setGuidanceTheater() {
        Guidance guidance = getGuidance();
        guidance.setGuidance_theater(1);
        saveGuidance(guidance);
    }

    public static boolean isGuidanceTheaterDone() {
        return getGuidance().getGuidance_theater() == 1;
    }
}
