/*
 * Plain ListView subclass; ListViewLayout creates it in code with no attributes and adds its
 * footer.
 */
package com.zenbefen.android.main.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list inside a ListViewLayout.
 */
public class XListView extends ListView {

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
