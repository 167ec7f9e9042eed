/*
 * Tests the feedback chat screen. Its list starts with a fixed greeting followed by this device's
 * earlier messages and replies from the server, and sending appends the message as a new row.
 * Failures end in the two toasts ValidateHelper.showFailureError distinguishes: no_connection when
 * offline, and error_connection when the server cannot be reached. open does not wait; each test
 * waits for what it needs.
 */
package com.zenbefen.android.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenbefen.android.app408.R;
import com.zenbefen.android.main.ScreenTest;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

public class FeedBackActivityTest extends ScreenTest {

    private FeedBackActivity activity;
    private ListViewLayout list;

    private void open() {
        activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        list = activity.findViewById(R.id.listView);
    }

    private FeedBackActivity.FeedBack row(int position) {
        // Rows are FeedBack objects, not JSON.
        return (FeedBackActivity.FeedBack) list.getAdapter().getItem(position);
    }

    private void send(String msg) throws Exception {
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.et_msg)).setText(msg);
        activity.findViewById(R.id.btn_send).performClick();
        // Lets posted work run for 300 ms of looper time before waiting for the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForToast();
    }

    @Test
    public void showsTheGreetingThenThisDevicesHistory() throws Exception {
        // The device token is stored before the screen opens, so the history loaded is the one
        // kept for this token.
        RuntimeEnvironment.getApplication().getSharedPreferences("device", Context.MODE_PRIVATE).edit()
                .putString("device_token", "demo-device").commit();
        open();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four rows: the greeting and three history entries.
                return list.getAdapter().getCount() == 4;
            }
        });
        assertTrue(row(0).getContent().startsWith("我是 新闻 产品经理"));
        assertEquals("视频加载有点慢", row(1).getContent());
        assertEquals("感谢反馈,我们会优化加载速度", row(2).getContent());
        // The last history entry carries reply "1", while a freshly sent message gets "0".
        assertEquals("1", row(3).getReply());
        View userRow = list.getAdapter().getView(1, null, list.getListView());
        // The user's own row hides the left side and shows the default icon on the right.
        assertEquals(View.GONE, userRow.findViewById(R.id.left).getVisibility());
        assertEquals(R.drawable.metro_default_icon, shadowOf(
                ((ImageView) userRow.findViewById(R.id.right_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void offlineToastsNoConnection() throws Exception {
        stopServer();
        // Clearing the active network makes the screen see itself as offline, so the toast is
        // no_connection rather than a server message.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        waitForToast();
        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsAndAppendsTheMessage() throws Exception {
        open();
        send("希望增加夜间模式");
        assertEquals("反馈成功,感谢你的参与!", ShadowToast.getTextOfLatestToast());
        int last = list.getAdapter().getCount() - 1;
        assertEquals("希望增加夜间模式", row(last).getContent());
        assertEquals("0", row(last).getReply());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_send).getVisibility());
    }

    @Test
    public void refusesAnEmptyMessageAndToastsErrorsAndFailures() throws Exception {
        open();
        activity.findViewById(R.id.btn_send).performClick();
        // Empty input is refused on the device before any request.
        assertEquals("请输入建议的内容", ShadowToast.getTextOfLatestToast());
        send(" ");
        // A lone space reaches the server, whose error code is toasted after a fixed prefix.
        assertEquals("操作失败:empty_content", ShadowToast.getTextOfLatestToast());
        stopServer();
        send("hello");
        // With the network up but no server, the toast is error_connection, the text for a failed
        // request without a message; the send button comes back either way.
        assertEquals(activity.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_send).getVisibility());
    }

    @Test
    public void backViewAndSwipeClose() throws Exception {
        open();
        clickActionView(activity);
        assertTrue(activity.isFinishing());
        // Closing from the back view also sets the slide_in_left entry animation.
        assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        open();
        swipeRight(activity);
        // Unlike the video detail screen, this screen closes on a right swipe.
        assertTrue(activity.isFinishing());
    }
}
