/*
 * Rebuilds the signed-in user from user.json in the app's file folder. Only the avatar URL is
 * read, and a missing file or any read or parse error means nobody is signed in.
 */
package com.zenbefen.android.main.file;

import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The user that the app's sign-in saved, as JSON in user.json of the app's file folder.
 */
public class UserContext {

    /**
     * The saved user, null when nobody has signed in.
     */
    public static UserInfo getUser() {
        File file = new File(Variable.FILE_PATH, "user.json");
        // With no file, nobody has signed in.
        if (!file.exists()) {
            return null;
        }
        try {
            JSONObject avatar = new JSONObject(Util.read(new FileInputStream(file))).optJSONObject("avatar");
            // With no avatar object, the user has a null avatar; an avatar without a url throws
            // JSONException, and the result is null.
            return new UserInfo(avatar == null ? null : new UserInfo.Avatar(avatar.getString("url")));
        } catch (IOException e) {
            // A read or parse failure is treated the same as no saved user.
            return null;
        } catch (JSONException e) {
            return null;
        }
    }
}
