/*
 * Reads JSON text into values and beans. Field reads never throw, a bad detail gives null, and a
 * bad background list throws to the caller.
 */
package com.zenbefen.android.main.util;

import com.zenbefen.android.main.bean.NewsDetailBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    /**
     * The value under key as text, "" when it is missing or null.
     */
    public static String parseJsonBykey(JSONObject object, String key) {
        // isNull is true both for a missing key and for JSON null; any other value is returned as
        // text, so 5 becomes "5".
        return object.isNull(key) ? "" : object.optString(key);
    }

    /**
     * The detail in data, or null when data is not a JSON object.
     */
    public static NewsDetailBean getNewsDetailContent(String data) {
        try {
            // Text that is not a JSON object gives null, so callers must check for it.
            return new NewsDetailBean(new JSONObject(data));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The background image URLs listed in data.
     */
    public static List<String> getHomeBg(String data) throws JSONException {
        // Bad JSON throws to the caller rather than giving an empty list.
        JSONArray array = new JSONArray(data);
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
