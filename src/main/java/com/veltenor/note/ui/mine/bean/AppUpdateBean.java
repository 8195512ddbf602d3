/*
 * Update-check record for an app build: version name and code, download url, channel, release
 * notes in VserionSynopsis and an update flag, with plain getters and setters and a toString.
 */
package com.veltenor.note.ui.mine.bean;

public class AppUpdateBean {

    private int autokid;
    private String version;
    /**
     * Numeric build code, kept separately from the version string.
     */
    private int versioncode;
    private String appname;
    private String appurl;
    private String channel;
    private String VserionSynopsis;
    /**
     * Raw flag: getNeed_update returns it unchanged, while isNeedUpdate turns it into a boolean.
     */
    private int need_update;

    public String getAppname() {
        return appname;
    }

    public String getAppurl() {
        return appurl;
    }

    public int getAutokid() {
        return autokid;
    }

    public String getChannel() {
        return channel;
    }

    public int getNeed_update() {
        return need_update;
    }

    public String getVersion() {
        return version;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public String getVserionSynopsis() {
        return VserionSynopsis;
    }

    /**
     * True only when need_update is exactly 1; 0, 2 or any other value reads as no update.
     */
    public boolean isNeedUpdate() {
        return need_update == 1;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public void setAutokid(int autokid) {
        this.autokid = autokid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setNeed_update(int need_update) {
        this.need_update = need_update;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public void setVserionSynopsis(String VserionSynopsis) {
        this.VserionSynopsis = VserionSynopsis;
    }

    @Override
    public String toString() {
        // Lists all eight fields, putting string values in single quotes; a null string prints as
        // 'null'.
        return "AppUpdateBean{" +
                "autokid=" + autokid +
                ", version='" + version + '\'' +
                ", versioncode=" + versioncode +
                ", appname='" + appname + '\'' +
                ", appurl='" + appurl + '\'' +
                ", channel='" + channel + '\'' +
                ", VserionSynopsis='" + VserionSynopsis + '\'' +
                ", need_update=" + need_update +
                '}';
    }
}
