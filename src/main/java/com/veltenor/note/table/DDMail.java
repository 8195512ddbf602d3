/*
 * Plain data holder for one row of the post-office letter table, with a public field and a getter
 * and setter pair for each column; nothing here validates or converts a value, so callers read and
 * write the raw column values whichever way they choose.
 */
package com.veltenor.note.table;

import java.io.Serializable;

/**
 * A letter from a star at the post office: table "dd_mail".
 */
public class DDMail implements Serializable {

    public String letter_id;
    public int user_id;
    public String star_autokid;
    public String content;
    /**
     * is_read is an int rather than a boolean, so it keeps whatever number the row holds; a new
     * instance starts at 0.
     */
    public int is_read;
    public long ctime;

    public String getLetter_id() {
        return letter_id;
    }

    public void setLetter_id(String letter_id) {
        this.letter_id = letter_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getStar_autokid() {
        return star_autokid;
    }

    public void setStar_autokid(String star_autokid) {
        this.star_autokid = star_autokid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
}
