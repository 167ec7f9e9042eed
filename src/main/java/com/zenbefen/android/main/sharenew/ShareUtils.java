/*
 * Builds one plain-text message from the content and the optional URLs and hands it to the system
 * chooser.
 */
package com.zenbefen.android.main.sharenew;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares through the system share sheet.
 */
public class ShareUtils {

    /**
     * Sends the content, its URL and, if any, the image URL as text; chooserTitle names the sheet,
     * "分享" when empty.
     */
    public static void share(Activity activity, String title, String content, String url, String imgUrl,
                             String chooserTitle) {
        // Content comes first, then each non-empty URL after a space: content Hi with url U and no
        // image gives "Hi U". content must not be null, as StringBuilder cannot start from null.
        StringBuilder text = new StringBuilder(content);
        if (!TextUtils.isEmpty(url)) {
            text.append(' ').append(url);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            text.append(' ').append(imgUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // The chooser wraps the intent, so the user picks the app each time.
        activity.startActivity(Intent.createChooser(intent, TextUtils.isEmpty(chooserTitle) ? "分享" : chooserTitle));
    }
}
