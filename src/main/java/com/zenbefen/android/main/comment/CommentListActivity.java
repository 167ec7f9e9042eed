/*
 * Lists the comments of one content item. onCreate sets up the bar, the layout and a row adapter,
 * then starts the first load. The list calls onLoadMore, which fetches the whole list in one
 * request, appends it, turns off further paging and switches the list to its data or failure
 * state. The spinner in the bar is shown before the first load and is hidden by either callback.
 */
package com.zenbefen.android.main.comment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.app408.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表: the comments of the content given as extra cid.
 */
public class CommentListActivity extends BaseSimpleActivity implements DataLoadListener {

    private ListViewLayout listView;
    private String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cid = getIntent().getStringExtra("cid");
        actionBar.setTitle("评论");
        // The back view; a click reaches onMenuClick with -2, which finishes the screen.
        actionBar.setActionView(getActionView(R.drawable.back_selector));

        // Goes through the override in BaseSimpleActivity, so the layout lands in the content area
        // below the bar.
        setContentView(R.layout.comment_list_layout);
        listView = (ListViewLayout) findViewById(R.id.listView);
        // Makes this screen the list's loader, so that firstLoad and pulls call onLoadMore.
        listView.setListLoadCall(this);
        listView.setAdapter(new DataListAdapter(new DataListAdapter.ItemViewCallBack() {
            @Override
            public View getView(Object item, View convertView, ViewGroup parent) {
                // Reuses the recycled row when it is a TextView and builds a new one otherwise.
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
                // The padding is in raw pixels, so it looks smaller on denser screens.
                view.setPadding(24, 16, 24, 16);
                JSONObject comment = (JSONObject) item;
                // Content above create_time; a missing field prints as an empty line rather than
                // null.
                view.setText(JsonUtil.parseJsonBykey(comment, "content") + "\n"
                        + JsonUtil.parseJsonBykey(comment, "create_time"));
                return view;
            }
        }));
        actionBar.showLoading();
        listView.firstLoad();
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, boolean isRefresh) {
        if (isRefresh) {
            // On a refresh the old rows are cleared before the request, so the answer replaces
            // them instead of being added after them.
            xListLayout.getAdapter().clearData();
        }
        // The cid is added with &, so the configured URL is expected to carry a query already,
        // e.g. ...?a=1 becomes ...?a=1&cid=7.
        String url = ConfigureUtils.getApi("comment", "commentList_url", "") + "&cid=" + cid;
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                actionBar.hideLoading();
                try {
                    // The body must be a JSON array of objects; anything else lands in
                    // showFailure.
                    JSONArray array = new JSONArray(t);
                    List<JSONObject> list = new ArrayList<JSONObject>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getJSONObject(i));
                    }
                    xListLayout.getAdapter().appendData(list);
                    // The whole list arrives in one answer, so loading more is turned off after
                    // the first page.
                    xListLayout.setPullLoadEnable(false);
                    listView.showData(true);
                } catch (JSONException e) {
                    listView.showFailure();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                actionBar.hideLoading();
                listView.showFailure();
                ValidateHelper.showFailureError(mActivity, strMsg);
            }
        });
    }
}
