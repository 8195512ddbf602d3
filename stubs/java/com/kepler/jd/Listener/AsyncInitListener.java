package com.kepler.jd.Listener;

/**
 * Stand-in for the JD Kepler SDK (not served by any registry): result of the SDK initialisation.
 */
public interface AsyncInitListener {
    void onSuccess();

    void onFailure();
}
