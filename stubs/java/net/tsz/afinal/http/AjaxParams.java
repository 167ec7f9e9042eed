/*
 * Stand-in for afinal's AjaxParams (afinal is not served by any registry): the form fields that
 * FinalHttp.post sends, URL-encoded by toString().
 */
package net.tsz.afinal.http;

import android.net.Uri;

public class AjaxParams {

    private final Uri.Builder builder = new Uri.Builder();

    public void put(String key, String value) {
        builder.appendQueryParameter(key, value == null ? "" : value);
    }

    @Override
    public String toString() {
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }
}
