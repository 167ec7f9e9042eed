/*
 * Shared helpers: color parsing, sized image URLs, a one-row-per-URL answer cache in FinalDb, an
 * HTTP client factory, a device token kept in preferences, device and version text, a network
 * check and a stream reader. isConnected depends on ConfigureUtils.init having run, since it uses
 * that class's context.
 */
package com.zenbefen.android.main.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.main.bean.DBDetailBean;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

public class Util {

    public static int parseColor(String color) {
        // Color.parseColor takes #RRGGBB, #AARRGGBB or a color name and throws
        // IllegalArgumentException for anything else.
        return Color.parseColor(color);
    }

    /**
     * The image at the given size, asked for with the image server's "!WxH" style.
     */
    public static String getImageUrlByWidthHeight(String url, int width, int height) {
        // Null or empty URLs pass through unchanged, with no size added.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // For example, a.jpg at 100 by 80 becomes a.jpg!100x80.
        return url + "!" + width + "x" + height;
    }

    /**
     * Caches data under url, replacing what was cached there.
     */
    public static void save(FinalDb fdb, Class<? extends DBDetailBean> clazz, String data, String url) {
        // Deleting first keeps one row per URL, so find's first row is always the newest save.
        fdb.deleteByWhere(clazz, "url = ?", url);
        try {
            // The class needs a public no-argument constructor; if reflection fails, an
            // IllegalStateException is thrown.
            DBDetailBean bean = clazz.newInstance();
            bean.setUrl(url);
            bean.setData(data);
            fdb.save(bean);
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What is cached under url, or null.
     */
    public static Object find(FinalDb fdb, Class<? extends DBDetailBean> clazz, String url) {
        List<? extends DBDetailBean> list = fdb.findAllByWhere(clazz, "url = ?", url);
        // Typed as Object, so callers cast the result to their bean class.
        return list.isEmpty() ? null : list.get(0);
    }

    public static FinalHttp getFinalHttp() {
        // A new client on each call; nothing is shared between callers.
        return new FinalHttp();
    }

    /**
     * This device's token, made once and kept in the preferences.
     */
    public static String getDeviceToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String token = preferences.getString("device_token", "");
        // The first call stores a random UUID; later calls read back the same value.
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("device_token", token).commit();
        }
        return token;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives "" when the package lookup fails.
            return "";
        }
    }

    public static String getSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getTypes() {
        return Build.MODEL;
    }

    public static void log(String msg) {
        Log.d("Util", msg);
    }

    public static boolean isConnected() {
        // Needs ConfigureUtils.init to have run, because it uses that class's context.
        ConnectivityManager manager = (ConnectivityManager) ConfigureUtils.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // There is no active network when info is null, and that counts as not connected.
        return info != null && info.isConnected();
    }

    public static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies the stream in 4 KB chunks until end of stream.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decodes as UTF-8 whatever the source's encoding.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading fails, so callers need not close it.
            in.close();
        }
    }
}
