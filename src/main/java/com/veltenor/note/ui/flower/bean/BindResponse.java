/*
 * Holds a parsed bind reply with nickname, avatar and error code, and hasBind is true only when
 * err_code equals 10002.
 */
package com.veltenor.note.ui.flower.bean;

public class BindResponse {
    public String nick_name, head_img;
    public int err_code;
    /**
     * transient keeps isWx and title out of Gson and Java serialization, so these two must be set
     * in code rather than read from the reply.
     */
    public transient boolean isWx;
    public transient String title;

    public boolean hasBind() {
        return err_code == 10002;
    }
}
