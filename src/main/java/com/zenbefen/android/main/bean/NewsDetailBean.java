/*
 * Reads the fields of a detail answer from a JSON object kept as is. Each getter looks the value
 * up again through JsonUtil, so nothing is copied or checked when the object is built, and the
 * array of material is turned into a plain array of strings.
 */
package com.zenbefen.android.main.bean;

import com.zenbefen.android.main.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A content detail as the server gives it; a missing or null field reads as "".
 */
public class NewsDetailBean {

    /**
     * Kept as given; every getter reads it again, so a change to this object shows up in the
     * getters.
     */
    private final JSONObject json;

    public NewsDetailBean(JSONObject json) {
        this.json = json;
    }

    private String get(String key) {
        return JsonUtil.parseJsonBykey(json, key);
    }

    public String getTitle() {
        return get("title");
    }

    public String getBrief() {
        return get("brief");
    }

    public String getContent() {
        return get("content");
    }

    public String getIndexpic() {
        return get("indexpic");
    }

    public String getVideo_url() {
        return get("video_url");
    }

    public String getPublish_time() {
        return get("publish_time");
    }

    public String getSource() {
        return get("source");
    }

    public String getIscomment() {
        return get("iscomment");
    }

    public String getContent_url() {
        return get("content_url");
    }

    public String[] getMaterial() {
        JSONArray array = json.optJSONArray("material");
        // If material is missing or is not an array, the result is an empty array rather than
        // null.
        String[] urls = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = array.optString(i);
        }
        return urls;
    }
}
