package com.veltenor.note.utils;

import android.content.Context;

/**
 * Asks the device's advertising-id service (MSA) for its OAID. The MSA SDK in this build has no id
 * provider, so the request reports failure and callers fall back to their own id.
 */
public class OaidHelper {

    public interface IdsCallback {
        void onIdsReceived(String ids);

        void onFailure(String failure);
    }

    private final IdsCallback callback;

    public OaidHelper(IdsCallback callback) {
        this.callback = callback;
    }

    public void getDeviceIds(Context context) {
        callback.onFailure("no OAID provider");
    }
}
