package com.kepler.jd.Listener;

/**
 * Stand-in for the JD Kepler SDK (not served by any registry): result of a JD sign-in.
 */
public interface LoginListener {
    void authSuccess();

    void authFailed(int errorCode);
}
