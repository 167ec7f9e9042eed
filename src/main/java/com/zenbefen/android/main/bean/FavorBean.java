/*
 * A favourite as stored: it has setters only, and a screen fills them before FavoriteUtil.addFavor
 * saves it.
 */
package com.zenbefen.android.main.bean;

/**
 * A favourite, kept in FinalDb.
 */
public class FavorBean {

    private String save_time;
    private String title;
    private String pic1;
    /**
     * module_id and data_id are the two columns that FavoriteUtil's lookups and deletes match on;
     * the other fields are only stored.
     */
    private String module_id;
    private String data_id;

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }
}
