/*
 * Holds a response body under its request URL; Util.save creates it by reflection and Util.find
 * returns the stored row.
 */
package com.zenbefen.android.main.bean;

/**
 * A cached server answer, kept in FinalDb under the URL that it came from.
 */
public class DBDetailBean {

    private String url;
    private String data;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
