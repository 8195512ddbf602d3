package com.kepler.jd.Listener;

/**
 * Stand-in for the JD Kepler SDK (not served by any registry): result of a sign-in state check.
 */
public interface ActionCallBck {
    boolean onDateCall(int code, String data);

    boolean onErrCall(int code, String msg);
}
