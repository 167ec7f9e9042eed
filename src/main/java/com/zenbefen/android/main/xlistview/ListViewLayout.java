/*
 * Stacks a list and a full-size failure text in one frame and shows one of them at a time. Loading
 * is driven from outside: firstLoad and a footer click both call the DataLoadListener. That
 * listener appends rows to the adapter, then calls showData(true) or showFailure, and uses
 * setPullLoadEnable to hide the footer once there is no further page. setListLoadCall and
 * setAdapter must both run before firstLoad or a footer click.
 */
package com.zenbefen.android.main.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.main.viewstyle.DataLoadListener;

/**
 * An XListView with a "加载更多" footer while more can be loaded, and a failure text.
 */
public class ListViewLayout extends FrameLayout implements DataListView {

    private final XListView listView;
    private final TextView footer;
    private final TextView failureView;
    private DataListAdapter adapter;
    private DataLoadListener listener;

    public ListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Null attributes: the inner list takes none of this layout's XML attributes.
        listView = new XListView(context, null);
        footer = new TextView(context);
        footer.setText("加载更多");
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A footer tap asks for the next page, not a refresh.
                listener.onLoadMore(ListViewLayout.this, false);
            }
        });
        // The footer is added before setAdapter, which older Android versions require for a footer
        // to appear.
        listView.addFooterView(footer);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        failureView = new TextView(context);
        failureView.setText("加载失败");
        failureView.setGravity(Gravity.CENTER);
        failureView.setVisibility(View.GONE);
        addView(failureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListLoadCall(DataLoadListener listener) {
        this.listener = listener;
    }

    public void setAdapter(DataListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    @Override
    public DataListAdapter getAdapter() {
        return adapter;
    }

    public XListView getListView() {
        return listView;
    }

    /**
     * Loads the first page.
     */
    public void firstLoad() {
        listener.onLoadMore(this, true);
    }

    /**
     * Shows the list, telling it of new data when notify.
     */
    public void showData(boolean notify) {
        failureView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (notify) {
            // Needed because DataListAdapter.appendData does not notify; pass false when only the
            // failure view must be swapped out.
            adapter.notifyDataSetChanged();
        }
    }

    public void showFailure() {
        listView.setVisibility(View.GONE);
        failureView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        // The footer stays in the list; only its visibility changes.
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
}
