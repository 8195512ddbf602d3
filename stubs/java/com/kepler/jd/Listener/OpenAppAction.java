package com.kepler.jd.Listener;

/**
 * Stand-in for the JD Kepler SDK (not served by any registry): progress of opening a JD page.
 */
public interface OpenAppAction {
    void onStatus(int status);
}
