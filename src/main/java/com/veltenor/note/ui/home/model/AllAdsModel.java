/*
 * Serializable ad configuration whose adType code decides whether and which ad applies, with
 * checks for types 1 and 8, plus loading-screen, setup image and setup text fields that are public
 * and filled directly.
 */
package com.veltenor.note.ui.home.model;

import java.io.Serializable;

public class AllAdsModel implements Serializable {

    private static final long serialVersionUID = 6617769646274136582L;

    public int adType;

    public boolean isBzAd() {
        return adType == 8;
    }

    public boolean isQnAd() {
        return adType == 1;
    }

    /**
     * True only for the codes 1 and 8; any other value, including the default 0, means no ad.
     */
    public boolean showAd() {
        return adType == 1 || adType == 8;
    }

    public LoadingEntity loading;

    public static class LoadingEntity implements Serializable {

        private static final long serialVersionUID = -966609750663648679L;

        public String ddjz_action;
        public String ddjz_target;
        public String image_url;
        public int sort;
        public String location;
        public int show_time;
        public String platform;
    }

    public String setupImage;
    public int backupAd;
    public SetupText setupText;

    public static class SetupText implements Serializable {

        public String text;
        public String color;
    }
}
