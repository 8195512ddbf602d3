/*
 * Holds the gesture-lock settings in three mutable fields with plain getters and setters: whether
 * the lock is on, the stored gesture password, and whether fingerprint unlock is on. toString
 * prints all three, including the password.
 */
package com.veltenor.note.ui.mine.bean;

/**
 * description: 手势锁信息
 */
public class GestureLockBean {

    /**
     * 是否开启手势锁
     */
    private boolean isOpen;
    /**
     * 手势密码的密码, 如果空就代表没有设置过手势密码
     */
    private String gesturePwd = "";

    /**
     * 是否开启指纹解锁
     */
    private boolean isOpenFingerCheck;

    public String getGesturePwd() {
        return gesturePwd;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isOpenFingerCheck() {
        return isOpenFingerCheck;
    }

    /**
     * Stores the argument as given, so passing null replaces the initial value and getGesturePwd
     * then returns null.
     */
    public void setGesturePwd(String pwd) {
        gesturePwd = pwd;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setOpenFingerCheck(boolean openFingerCheck) {
        isOpenFingerCheck = openFingerCheck;
    }

    @Override
    public String toString() {
        return "GestureLockBean{" +
                "isOpen=" + isOpen +
                ", gesturePwd='" + gesturePwd + '\'' +
                ", isOpenFingerCheck=" + isOpenFingerCheck +
                '}';
    }
}
