/*
 * Adds, checks and deletes favourite rows in FinalDb, matching rows on both the content id and the
 * module id.
 */
package com.zenbefen.android.main.favor;

import com.zenbefen.android.main.bean.FavorBean;

import net.tsz.afinal.FinalDb;

/**
 * Favourites, kept in FinalDb and found by content id and module.
 */
public class FavoriteUtil {

    /**
     * The placeholders are bound in order: the content id first, then the module.
     */
    private static final String WHERE = "data_id = ? AND module_id = ?";

    public static boolean isFavor(FinalDb fdb, String id, String module) {
        return !fdb.findAllByWhere(FavorBean.class, WHERE, id, module).isEmpty();
    }

    public static void addFavor(FinalDb fdb, FavorBean bean) {
        // Does not check isFavor first, so saving the same item twice stores two rows; removeFavor
        // deletes every matching row.
        fdb.save(bean);
    }

    public static void removeFavor(FinalDb fdb, String id, String module) {
        fdb.deleteByWhere(FavorBean.class, WHERE, id, module);
    }
}
