package com.veltenor.note.ui.home.model;

/**
 * Data of /api/user/check/olduser: the mini program an old user is sent to, unless skip_mini_show is 1.
 */
public class MiniProgramBean {

    private int skip_mini_show;
    private String username;
    private String path;

    public int getSkip_mini_show() {
        return skip_mini_show;
    }

    public String getUsername() {
        return username;
    }

    public String getPath() {
        return path;
    }
}
