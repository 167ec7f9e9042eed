/*
 * What a DataLoadListener needs of a list: its adapter and the load-more switch.
 */
package com.zenbefen.android.main.xlistview;

/**
 * A list that a DataLoadListener fills.
 */
public interface DataListView {

    DataListAdapter getAdapter();

    void setPullLoadEnable(boolean enable);
}
