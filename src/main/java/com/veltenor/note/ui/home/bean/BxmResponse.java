/*
 * Holds a parsed ad response: a status code, a message, a display time and one impression. The
 * impression describes the creative and lists tracking URLs for each event. Its action field
 * decides whether the ad opens a landing page (1) or starts a download (2).
 */
package com.veltenor.note.ui.home.bean;

import java.io.Serializable;
import java.util.List;

public class BxmResponse implements Serializable {

    public int code;
    public int show_time;
    public String msg;
    public ImpBean imp;


    /**
     * Both checks return false when imp is null. An action other than 1 or 2 matches neither
     * check.
     */
    public boolean isLandingPage() {
        return imp != null && imp.action == 1;
    }

    public boolean isDownloadPage() {
        return imp != null && imp.action == 2;
    }

    public class ImpBean implements Serializable{

        public String impid;
        public String adsource;
        public int adtype;
        public String link;
        public String logo;
        public int action;
        public int creative_type;
        public String title;
        public String desc;
        public String deeplink;
        public String package_name;
        public List<String> image;

        //曝光监测
        public List<String> imptk;
        //点击链接监测
        public List<String> clicktk;
        //深度链接监测
        public List<String> deeplinktk;
        //应用安装点击链接监测
        public List<String> installtk;
        //应用安装激活监测
        public List<String> installedtk;
        //应用下载点击链接监测
        public List<String> downloadtk;
        //应用下载成功监测
        public List<String> downloadedtk;

        public BxmRequest.ExtBean ext;

    }


}
