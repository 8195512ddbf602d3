/*
 * Plain field holder for a result code, message, register token and toast.
 */
package com.veltenor.note.ui.login.bean;

public class RegisterCheckCodeEntity {

    public int code;
    public String message;
    public String register_token;
    public String toast;
}
