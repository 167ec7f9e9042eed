/*
 * Tests the comment list and comment form screens against the server's comments for content 1.
 * openList waits for the first page, and send fills in and submits the form. Because each test has
 * a new server, the list starts from the same two comments every time.
 */
package com.zenbefen.android.main.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zenbefen.android.app408.R;
import com.zenbefen.android.main.ScreenTest;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class CommentActivitiesTest extends ScreenTest {

    /**
     * The list loads asynchronously, so this waits until at least one row is in the adapter.
     */
    private ListViewLayout openList() throws Exception {
        final ListViewLayout list = Robolectric.buildActivity(CommentListActivity.class,
                new Intent().putExtra("cid", "1")).setup().get().findViewById(R.id.listView);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    private CreateCommentActivity send(String comment) throws Exception {
        // Cleared so that waitForToast in the caller waits for this send's toast, not a leftover
        // one.
        ShadowToast.reset();
        CreateCommentActivity activity = Robolectric.buildActivity(CreateCommentActivity.class,
                new Intent().putExtra("contentid", "1")).setup().get();
        ((EditText) activity.findViewById(R.id.et_comment)).setText(comment);
        activity.findViewById(R.id.btn_send).performClick();
        return activity;
    }

    @Test
    public void listShowsTheContentsComments() throws Exception {
        ListViewLayout list = openList();
        assertEquals(2, list.getAdapter().getCount());
        // Rows are the server's JSON objects as they came, in server order.
        assertEquals("画面很美", ((JSONObject) list.getAdapter().getItem(0)).getString("content"));
    }

    @Test
    public void sentCommentAppearsInTheList() throws Exception {
        CreateCommentActivity activity = send("拍得真好");
        waitForToast();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // A successful send closes the form.
        assertTrue(activity.isFinishing());
        ListViewLayout list = openList();
        // The new comment follows the two existing ones at index 2, since this test's server kept
        // what was posted.
        assertEquals("拍得真好", ((JSONObject) list.getAdapter().getItem(2)).getString("content"));
    }

    @Test
    public void refusesAnEmptyCommentAndToastsAnErrorAnswer() throws Exception {
        send("");
        // Empty text is refused on the device: the toast is already there without waiting.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // A single space passes the local check and reaches the server, whose error message is
        // then toasted.
        send(" ");
        waitForToast();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }
}
