/*
 * Holds one serializable response combining search box text, a list of ad entries, a stored ad
 * count and a list of activity entries with image, link, summary and title. Each ad carries an
 * image url and an action and target pair. The nested types are static, so they can be created
 * without an outer instance.
 */
package com.veltenor.note.ui.flower.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdActivityWrapper implements Serializable {
    private static final long serialVersionUID = 4452210645170049368L;
    public String search_text;
    public String search_placeholder;
    public List<AdBean> ads;
    public int ads_count;
    public List<ActivityBean> activity;

    @Override
    public String toString() {
        // search_placeholder is not printed.
        return "AdActivityWrapper{" +
                "search_text='" + search_text + '\'' +
                ", ads=" + ads +
                ", ads_count=" + ads_count +
                ", activity=" + activity +
                '}';
    }

    public static class ActivityBean implements Serializable {
        private static final long serialVersionUID = 4199702726410805805L;
        public String image, link, summary, title;
    }

    public static class AdBean implements Serializable {
        private static final long serialVersionUID = 7588556065706900404L;
        public String image_url;
        /**
         * Gson reads and writes this field under the JSON key kdjz_action rather than the field
         * name, and dd_target below works the same way with kdjz_target.
         */
        @SerializedName("kdjz_action")
        public String dd_action;
        @SerializedName("kdjz_target")
        public String dd_target;
    }
}
