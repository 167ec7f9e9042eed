/*
 * Shows a chat-style feedback thread and lets the user post new feedback. Injection.init fills the
 * annotated view fields, and the send button, action bar and list are then wired up. addDefault
 * puts a greeting from the support side first, and the list is registered through setListLoadCall
 * so that its loads come back to onLoadMore, which fetches past feedback and its replies and
 * appends them. Sending clears the input, swaps the label for a spinner and posts the text after a
 * 300 ms delay; on success the text is appended locally and the list scrolls to the end.
 * FeedBack.reply decides the side: "1" is drawn on the left with the app icon, any other value on
 * the right with the user's avatar.
 */
package com.zenbefen.android.main.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dingdone.lib.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.file.UserContext;
import com.zenbefen.android.main.file.UserInfo;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.RoundImageView;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.zenbefen.android.main.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseSimpleActivity implements DataLoadListener {

    /**
     * These view fields are set by Injection.init(this) in onCreate, so they are only usable after
     * that call.
     */
    @InjectByName
    private ListViewLayout listView;
    @InjectByName
    private EditText et_msg;
    @InjectByName
    private View btn_send;
    @InjectByName
    private ProgressBar p_progress;
    @InjectByName
    private TextView tv_send;

    /**
     * Read once in onCreate; when it or its avatar is null, user rows show the default icon.
     */
    private UserInfo userInfo;

    public void showToast(String msg) {
        CustomToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void goBack() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zenbefen.android.app408.R.layout.feedback_activity);
        // Runs after setContentView so the layout's views exist when the fields are filled.
        Injection.init(this);
        fh = Util.getFinalHttp();
        loader = ImageLoader.getInstance();

        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Appending "" turns the Editable into a String; only a zero-length text is
                // rejected, so spaces alone are still sent.
                final String msg = et_msg.getText() + "";
                if (TextUtils.isEmpty(msg)) {
                    showToast("请输入建议的内容");
                } else {
                    // The field is cleared and the spinner shown before the request; both submit
                    // callbacks restore the send label.
                    et_msg.setText("");
                    tv_send.setVisibility(View.GONE);
                    p_progress.setVisibility(View.VISIBLE);
                    // msg is final and captured here, so clearing the field does not change what
                    // submit posts 300 ms later.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            submit(msg);
                        }
                    }, 300);
                }
            }
        });

        actionBar.setBackgroundColor(Color.parseColor("#F8F9F8"));
        actionBar.setTitleColor(Color.BLACK);
        actionBar.setTitle("意见反馈");
        actionBar.setDividerColor(Color.parseColor("#cdcdcd"));

        actionBar.setActionView(com.zenbefen.android.app408.R.drawable.btn_feedback_back_selector);

        userInfo = UserContext.getUser();
        listView.setListLoadCall(this);
        listView.setAdapter(new DataAdapter(null));

        addDefault();
        actionBar.showLoading();
        listView.firstLoad();
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // Only menu id -2 is handled, and it leaves through goBack; any other id is ignored.
            case -2:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * The greeting uses reply "1", so it is drawn on the support side; pull-to-load is turned off
     * because the thread arrives in one response.
     */
    private void addDefault() {
        ArrayList<FeedBack> list = new ArrayList<FeedBackActivity.FeedBack>();
        list.add(new FeedBack("我是 " + ConfigureUtils.app_name + " 产品经理,有什么建议请发送给我.", "1"));
        listView.getAdapter().appendData(list);
        listView.showData(true);
        listView.setPullLoadEnable(false);
    }

    /**
     * Sends the message together with app, device and version data; contact is always sent empty.
     */
    protected void submit(final String msg) {
        AjaxParams params = new AjaxParams();
        params.put("app_id", ConfigureUtils.app_id);
        params.put("client_type", ConfigureUtils.client_type);
        params.put("device_token", Util.getDeviceToken(this));
        params.put("program_version", Util.getVersionName(this));
        params.put("content", msg);
        params.put("system", Util.getSystem());
        params.put("types", Util.getTypes());
        params.put("contact", "");
        Util.log("" + params);

        String url = ConfigureUtils.getApi("feedback", "setFeedback_url", "");

        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                if (isFinishing()) {
                    return;
                }
                try {
                    // An empty "error" value means success. The sent text is then appended locally
                    // as a user row instead of reloading the list. An answer that is not JSON shows
                    // the connection error, and finally puts the send button back.
                    String error = JsonUtil.parseJsonBykey(new JSONObject(t), "error");
                    if (TextUtils.isEmpty(error)) {
                        ArrayList<FeedBack> list = new ArrayList<FeedBackActivity.FeedBack>();
                        list.add(new FeedBack(msg, "0"));
                        listView.getAdapter().appendData(list);
                        showToast("反馈成功,感谢你的参与!");
                        listView.showData(true);
                        XListView listV = listView.getListView();
                        // Scrolls to the last row so the newly appended message is visible.
                        listV.setSelection(listV.getCount() - 1);
                    } else {
                        showToast("操作失败:" + error);
                    }
                } catch (Exception e) {
                    showError("");
                } finally {
                    tv_send.setVisibility(View.VISIBLE);
                    p_progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                if (isFinishing()) {
                    return;
                }
                showError("");
                tv_send.setVisibility(View.VISIBLE);
                p_progress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, boolean isRefresh) {
        // A refresh clears the rows and adds the greeting back so it stays first.
        if (isRefresh) {
            xListLayout.getAdapter().clearData();
            addDefault();
        }
        fh.get(ConfigureUtils.getFeedBackUrl(), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                if (isFinishing()) {
                    return;
                }
                ArrayList<FeedBack> list = new ArrayList<FeedBackActivity.FeedBack>();
                try {
                    JSONArray array = new JSONArray(t);
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject object = array.getJSONObject(i);
                        FeedBack baseBean = new FeedBack();
                        baseBean.setContent(JsonUtil.parseJsonBykey(object, "content"));
                        baseBean.setTime(JsonUtil.parseJsonBykey(object, "create_time"));
                        // Each fetched entry is a user row; create_time is stored on the bean.
                        baseBean.setReply("0");
                        list.add(baseBean);

                        // Replies are added right after their entry: two entries, the first with
                        // two replies, give [entry1, reply1, reply2, entry2]. A missing or
                        // malformed "reply" array only drops that entry's replies.
                        try {
                            JSONArray jsonArray = object.getJSONArray("reply");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject o = jsonArray.getJSONObject(j);
                                baseBean = new FeedBack(JsonUtil.parseJsonBykey(o, "reply_content"), "1");
                                list.add(baseBean);
                            }
                        } catch (Exception e) {
                        }
                    }
                    listView.getAdapter().appendData(list);
                    xListLayout.setPullLoadEnable(false);
                } catch (Exception e) {
                    listView.showFailure();
                } finally {
                    actionBar.hideLoading();
                    listView.showData(true);
                    XListView listV = listView.getListView();
                    listV.setSelection(listV.getCount() - 1);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Offline shows the no-connection string; otherwise the server message goes
                // through showError.
                if (!Util.isConnected()) {
                    showToast(getResources().getString(com.zenbefen.android.app408.R.string.no_connection));
                } else {
                    showError(strMsg);
                }
                actionBar.hideLoading();
            }
        });
    }

    /**
     * Uses the view-holder pattern: an ItemView is stored in the row's tag when the row is
     * inflated and is reused when the row is recycled.
     */
    private class DataAdapter extends DataListAdapter {

        private AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();

        public DataAdapter(DataListAdapter.ItemViewCallBack itemViewCallBack) {
            super(itemViewCallBack);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView itemView = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(com.zenbefen.android.app408.R.layout.feedback_list_item, null);
                itemView = new ItemView();
                itemView.tv_time = (TextView) convertView.findViewById(com.zenbefen.android.app408.R.id.tv_time);
                itemView.left = convertView.findViewById(R.id.left);
                itemView.right = convertView.findViewById(R.id.right);
                itemView.tv_left = (TextView) convertView.findViewById(com.zenbefen.android.app408.R.id.tv_left);
                itemView.tv_right = (TextView) convertView.findViewById(com.zenbefen.android.app408.R.id.tv_right);
                itemView.left_icon = (RoundImageView) convertView.findViewById(com.zenbefen.android.app408.R.id.left_icon);
                itemView.right_icon = (RoundImageView) convertView.findViewById(com.zenbefen.android.app408.R.id.right_icon);
                convertView.setTag(itemView);
            } else {
                itemView = (ItemView) convertView.getTag();
            }

            FeedBack backBean = (FeedBack) getItem(position);
            // Each row shows exactly one of the two bubbles, left for support and right for the
            // user.
            if ("1".equals(backBean.getReply())) {
                itemView.left.setVisibility(View.VISIBLE);
                itemView.right.setVisibility(View.GONE);
                itemView.tv_left.setText(backBean.getContent());
                itemView.left_icon.setImageResource(io.vov.vitamio.R.drawable.ic_launcher);
            } else {
                itemView.left.setVisibility(View.GONE);
                itemView.right.setVisibility(View.VISIBLE);
                itemView.tv_right.setText(backBean.getContent());
                if (userInfo != null && userInfo.getAvatar() != null) {
                    loader.displayImage(userInfo.getAvatar().getUrl(), itemView.right_icon, listener);
                } else {
                    itemView.right_icon.setImageResource(com.zenbefen.android.app408.R.drawable.metro_default_icon);
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the row's child views so a recycled row needs no findViewById calls.
     */
    public static class ItemView {
        public View left;
        public View right;

        public TextView tv_left;
        public TextView tv_right;
        public TextView tv_time;

        public RoundImageView left_icon;
        public RoundImageView right_icon;

    }

    /**
     * time is set only for entries parsed from the server; rows built with the two-argument
     * constructor leave it null.
     */
    public static class FeedBack {
        private String content;
        private String reply; // 0用户 1客服
        private String time;

        public FeedBack() {
        }

        public FeedBack(String content, String reply) {
            this.content = content;
            this.reply = reply;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * An empty message shows the generic connection error; a message containing "error" is parsed
     * as JSON and its "msg" is shown, falling back to the generic error if parsing fails. Any
     * other text, for example "timeout", shows nothing.
     */
    public void showError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            showToast(getString(com.zenbefen.android.app408.R.string.error_connection));
        } else if (msg.contains("error")) {
            try {
                showToast(JsonUtil.parseJsonBykey(new JSONObject(msg), "msg"));
            } catch (JSONException e) {
                showToast(getString(com.zenbefen.android.app408.R.string.error_connection));
            }
        }
    }

}
