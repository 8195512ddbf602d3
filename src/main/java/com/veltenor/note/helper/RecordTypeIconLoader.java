/*
 * Resolves display data for record types from a bundled JSON asset. The asset is parsed once and
 * cached in a static field that both methods share. getRecordTypeParser maps a type name to a
 * drawable resource id and a color string through the "imgName" and "imgColor" objects.
 * loadRecordTypeIcons turns the "list" array into RecordTypeIcon beans. A JSON error is printed,
 * and the caller gets whatever was built up to that point.
 */
package com.veltenor.note.helper;

import android.content.Context;

import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.ui.record.bean.RecordTypeIcon;
import com.veltenor.note.ui.record.bean.RecordTypeParser;
import com.veltenor.note.utils.AppLauncher;
import com.veltenor.note.utils.AssetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordTypeIconLoader {

    /**
     * Filled on first use by either method and then kept for the life of the process, so later
     * calls skip reading the asset.
     */
    private static JSONObject recordTypeJson;

    /**
     * Both branches do the same lookup; only the first loads and caches the JSON before it. A type
     * name missing from the JSON gives optString's empty string for both values. A JSONException
     * returns the parser with its default fields.
     */
    public static RecordTypeParser getRecordTypeParser(Context context, String typeName) {
        RecordTypeParser parser = new RecordTypeParser();
        try {
            // The cache check means the asset is parsed at most once, unless parsing throws and
            // the field stays null.
            if (recordTypeJson == null) {
                String json = AssetUtils.readAssetFile(context, "recordtype/RecordType.json");
                recordTypeJson = new JSONObject(json);
                int resId = AppLauncher.getResourceId(context,
                        recordTypeJson.optJSONObject("imgName")
                                .optString(typeName));
                parser.imgNameId = resId;
                parser.imgColor = recordTypeJson.optJSONObject("imgColor")
                        .optString(typeName);
            } else {
                int resId = AppLauncher.getResourceId(context,
                        recordTypeJson.optJSONObject("imgName")
                                .optString(typeName));
                parser.imgNameId = resId;
                parser.imgColor = recordTypeJson.optJSONObject("imgColor")
                        .optString(typeName);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parser;
    }

    public static List<RecordTypeIcon> loadRecordTypeIcons(Context context) {
        List<RecordTypeIcon> dataList = new ArrayList<>();
        try {
            if (recordTypeJson == null) {
                String json = AssetUtils.readAssetFile(context, "recordtype/RecordType.json");
                recordTypeJson = new JSONObject(json);
            }

            // getJSONArray throws when "list" is absent, which leaves dataList empty. An item that
            // fails partway keeps the icons added before it.
            JSONArray jsonArray = recordTypeJson.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                // Each item is turned back into text and parsed by JsonUtils into a
                // RecordTypeIcon.
                dataList.add(JsonUtils.fromJson(jsonItem.toString(), RecordTypeIcon.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataList;
    }
}
