/*
 * Screens the server's raw answers and reports failed requests through CustomToast. isValidData
 * decides whether an answer is usable and toasts a server-side error message itself.
 * showFailureError picks the message for a request that failed outright.
 */
package com.zenbefen.android.main.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.app408.R;
import com.zenbefen.android.main.component.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateHelper {

    /**
     * False for an empty answer or a server error ({"error": …, "msg": …}), whose msg is toasted.
     */
    public static boolean isValidData(Context context, String data) {
        // Blank text and the literal answers "null" and "[]" count as no data and return false
        // without a toast.
        if (TextUtils.isEmpty(data) || "null".equals(data) || "[]".equals(data)) {
            return false;
        }
        // Only answers that look like a JSON object are parsed; arrays and any other text fall
        // through to true unchecked.
        if (data.trim().startsWith("{")) {
            try {
                JSONObject object = new JSONObject(data);
                if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(object, "error"))) {
                    CustomToast.showToast(context, JsonUtil.parseJsonBykey(object, "msg"));
                    return false;
                }
            } catch (JSONException e) {
                // Text that starts with "{" but does not parse is rejected without a toast.
                return false;
            }
        }
        return true;
    }

    /**
     * Toasts a failed request: no_connection when offline, else the message, or error_connection
     * when there is none.
     */
    public static void showFailureError(Activity activity, String msg) {
        // Connectivity is checked first, so offline the no_connection text wins even when msg is
        // given.
        if (!Util.isConnected()) {
            CustomToast.showToast(activity, R.string.no_connection);
        } else if (TextUtils.isEmpty(msg)) {
            CustomToast.showToast(activity, R.string.error_connection);
        } else {
            CustomToast.showToast(activity, msg);
        }
    }
}
