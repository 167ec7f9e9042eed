/*
 * Callback contract through which a list view asks its owner to fetch a page into the list's
 * adapter.
 */
package com.zenbefen.android.main.viewstyle;

import com.zenbefen.android.main.xlistview.DataListView;

/**
 * Loads a list's data: the first page or a refresh when isRefresh, else the next page.
 */
public interface DataLoadListener {

    void onLoadMore(DataListView listView, boolean isRefresh);
}
