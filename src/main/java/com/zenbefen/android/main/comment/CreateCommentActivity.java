/*
 * Takes comment text from an edit box and posts it with the app id and content id. The send button
 * is disabled and the spinner shown while the request runs, and both are restored in either
 * callback. The screen closes only when ValidateHelper accepts the answer.
 */
package com.zenbefen.android.main.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbefen.android.app408.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ValidateHelper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 发表评论: sends a comment on the content given as extra contentid.
 */
public class CreateCommentActivity extends BaseSimpleActivity {

    private EditText et_comment;
    private Button btn_send;
    private String contentid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentid = getIntent().getStringExtra("contentid");
        actionBar.setTitle("发表评论");
        actionBar.setActionView(getActionView(R.drawable.back_selector));

        setContentView(R.layout.create_comment_layout);
        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_send = (Button) findViewById(R.id.btn_send);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding "" turns the Editable into a String.
                String content = et_comment.getText() + "";
                // Only a truly empty box is refused; text made only of spaces is not empty and is
                // sent.
                if (TextUtils.isEmpty(content)) {
                    CustomToast.showToast(mContext, "请输入评论内容");
                } else {
                    send(content);
                }
            }
        });
    }

    private void send(String content) {
        // app_id comes from configure.json via ConfigureUtils, and contentid comes from the intent
        // that opened this screen.
        AjaxParams params = new AjaxParams();
        params.put("app_id", ConfigureUtils.app_id);
        params.put("contentid", contentid);
        params.put("content", content);
        // Blocks a second post while one is pending; each callback turns the button back on.
        btn_send.setEnabled(false);
        actionBar.showLoading();
        fh.post(ConfigureUtils.getApi("comment", "createComment_url", ""), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                actionBar.hideLoading();
                btn_send.setEnabled(true);
                // Only an answer that ValidateHelper accepts closes the screen; otherwise the text
                // stays so that the user can try again.
                if (ValidateHelper.isValidData(mActivity, t)) {
                    CustomToast.showToast(mContext, "评论成功");
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                actionBar.hideLoading();
                btn_send.setEnabled(true);
                // The failure message is shown by ValidateHelper; the typed text is kept.
                ValidateHelper.showFailureError(mActivity, strMsg);
            }
        });
    }
}
