package com.veltenor.note.ui.login.bean;

/**
 * Data of the sign-in, register and verification-code endpoints. code 200 is success; other codes come with a
 * message shown as a toast (type "toast") or in a dialog with ok_text and cancel_text.
 */
public class RemoteLogin {

    private int code;
    private String message;
    private String type;
    private String ok_text;
    private String cancel_text;
    private String access_token;
    private String refresh_token;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getOk_text() {
        return ok_text;
    }

    public String getCancel_text() {
        return cancel_text;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
