/*
 * A user as UserContext builds it, holding only an optional avatar with its URL.
 */
package com.zenbefen.android.main.file;

/**
 * The signed-in user.
 */
public class UserInfo {

    /**
     * Null when the saved JSON had no avatar object.
     */
    private final Avatar avatar;

    public UserInfo(Avatar avatar) {
        this.avatar = avatar;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public static class Avatar {

        private final String url;

        public Avatar(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
