package com.veltenor.note.ui.train.bean;

import java.io.Serializable;

/**
 * The author signature of a sticker or video: who uploaded it, who holds or helped with its copyright.
 */
public class Signature implements Serializable {

    private String nick;
    private String headimage;
    private String copyright_nick;
    private String upload_nick;
    private String upload_headimage;
    private int copyright_user;
    private int copyright_help_user;
    private String share_link;
    private String from_link;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getCopyright_nick() {
        return copyright_nick;
    }

    public void setCopyright_nick(String copyright_nick) {
        this.copyright_nick = copyright_nick;
    }

    public String getUpload_nick() {
        return upload_nick;
    }

    public String getUpload_headimage() {
        return upload_headimage;
    }

    public int getCopyright_user() {
        return copyright_user;
    }

    public void setCopyright_user(int copyright_user) {
        this.copyright_user = copyright_user;
    }

    public int getCopyright_help_user() {
        return copyright_help_user;
    }

    public void setCopyright_help_user(int copyright_help_user) {
        this.copyright_help_user = copyright_help_user;
    }

    public String getShare_link() {
        return share_link;
    }

    public String getFrom_link() {
        return from_link;
    }
}
