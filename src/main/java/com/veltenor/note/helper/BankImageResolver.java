/*
 * Maps a bank key to a drawable resource id through a JSON map in the app assets. The map is
 * parsed on first use and cached statically. A parse failure, or a lookup that yields id 0,
 * returns the launcher icon instead.
 */
package com.veltenor.note.helper;

import android.content.Context;

import com.veltenor.note.R;
import com.veltenor.note.utils.AppLauncher;
import com.veltenor.note.utils.AssetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BankImageResolver {
    /**
     * Remains null after a failed parse, so the asset is re-read on the next call.
     */
    private static JSONObject bankImageJson;

    public static int resolveBankIcon(Context context, String bank) {
        int id = 0;
        try {
            if (bankImageJson == null) {
                String json = AssetUtils.readAsset(context, "bank/BankImage.json");
                bankImageJson = new JSONObject(json);
                String aliImageName = bankImageJson.optString(bank);
                id = AppLauncher.getResourceId(context, aliImageName);
            } else {
                String aliImageName = bankImageJson.optString(bank);
                id = AppLauncher.getResourceId(context, aliImageName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Zero covers both a JSON exception and an unresolved image name.
        if (id == 0) {
            id = R.mipmap.ic_launcher;
        }
        return id;
    }
}
