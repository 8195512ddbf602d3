/*
 * Carries a share channel, a message and a callback string, with no logic.
 */
package com.veltenor.note.ui.flower.bean;

public class ShareTo {
    public String channel;
    public String msg;
    public String callback;
}
