/*
 * init runs once from BaseApplication and reads configure.json from the assets into static fields:
 * the app's ids, the nav bar colour, the flags, the colours for each module and the api tree.
 * Everything else here reads those fields or the two preference files opened in init, so no getter
 * works before init. getApi resolves a URL by module and key, and the home background helpers keep
 * the chosen file and a map from each background's URL to its downloaded file.
 */
package com.zenbefen.android.main.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbefen.android.main.ModuleData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's configuration, read once from the asset configure.json, and the home background kept in
 * the app's preferences.
 */
public class ConfigureUtils {

    public static String app_name = "";
    public static String app_id = "";
    public static String client_type = "";
    public static int navBarBackground;

    /**
     * The application context set by init; Util.isConnected and getFeedBackUrl use it.
     */
    static Context context;
    private static boolean canFaver;
    private static String shareClientName = "";
    /**
     * Starts empty, so getApi called before init returns the default rather than throwing.
     */
    private static JSONObject api = new JSONObject();
    private static Map<String, ModuleData> modules = new HashMap<String, ModuleData>();
    private static SharedPreferences preferences;
    private static SharedPreferences bgMapping;

    public static void init(Context ctx) {
        // The application context lives as long as the process, so it does not keep any screen
        // alive.
        context = ctx.getApplicationContext();
        preferences = context.getSharedPreferences("configure", Context.MODE_PRIVATE);
        bgMapping = context.getSharedPreferences("home_background", Context.MODE_PRIVATE);
        try {
            // The keys read with get must be present; a missing key or bad JSON becomes
            // IllegalStateException, which stops the app at start.
            JSONObject config = new JSONObject(Util.read(context.getAssets().open("configure.json")));
            app_name = config.getString("app_name");
            app_id = config.getString("app_id");
            client_type = config.getString("client_type");
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, and that
            // is not caught here.
            navBarBackground = Util.parseColor(config.getString("nav_bar_background"));
            // Only the exact text "1" turns favourites on; "true" leaves them off.
            canFaver = "1".equals(config.optString("can_favor"));
            shareClientName = config.optString("share_client_name");
            JSONArray array = config.getJSONArray("modules");
            for (int i = 0; i < array.length(); i++) {
                JSONObject module = array.getJSONObject(i);
                // A later module with the same id replaces an earlier one, and a module with no
                // colour stores "".
                modules.put(module.getString("module_id"), new ModuleData(module.optString("nav_bar_background")));
            }
            // Read last, so if an earlier key fails, api stays empty.
            api = config.getJSONObject("api");
        } catch (IOException e) {
            throw new IllegalStateException("configure.json", e);
        } catch (JSONException e) {
            throw new IllegalStateException("configure.json", e);
        }
    }

    /**
     * The URL under api.module.key of the configuration, or defaultValue.
     */
    public static String getApi(String module, String key, String defaultValue) {
        JSONObject apis = api.optJSONObject(module);
        // getApi("comment", "commentList_url", "") reads api.comment.commentList_url; a missing
        // module or key gives the default.
        return apis == null ? defaultValue : apis.optString(key, defaultValue);
    }

    public static ModuleData getModuleData(String mid) {
        return modules.get(mid);
    }

    public static boolean isCanFaver() {
        return canFaver;
    }

    public static String getShareClientName() {
        return shareClientName;
    }

    /**
     * This device's feedback history.
     */
    public static String getFeedBackUrl() {
        // Adds this device's token, which Util.getDeviceToken creates on its first use.
        return getApi("feedback", "feedbackList_url", "") + "&device_token=" + Util.getDeviceToken(context);
    }

    public static String getHomeBgUrl() {
        return getApi("background", "homeBg_url", "");
    }

    /**
     * The file of the home background, "" for the built-in default.
     */
    public static String getHomeBackground() {
        return preferences.getString("home_background", "");
    }

    public static void setHomeBackground(String path) {
        // commit writes at once, so the value is stored when this returns.
        preferences.edit().putString("home_background", path).commit();
    }

    /**
     * Records the file that the background listed under url was downloaded to.
     */
    public static void mappingHomeBackground(String url, String path) {
        // Kept in a separate preference file keyed by the background's URL, so findHomeBackground
        // can skip a second download.
        bgMapping.edit().putString(url, path).commit();
    }

    /**
     * The file that the background listed under url was downloaded to, "" if none.
     */
    public static String findHomeBackground(String url) {
        return bgMapping.getString(url, "");
    }
}
