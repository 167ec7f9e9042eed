/*
 * Tests the video detail screen end to end against the server's content items: 1 is a full video
 * item, 2 has comments closed and no source, and 99 is answered as invalid. open starts the screen
 * with a content id and the "vod" module and returns at once, while openLoaded also waits for the
 * request overlay to go. Failures are covered by stopping the server. A MediaPlayer subclass
 * handed to the VideoView shadow drives playback, and switching configuration qualifiers follows
 * orientation changes.
 */
package com.zenbefen.android.main.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.app408.R;
import com.zenbefen.android.main.ScreenTest;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.common.Variable;

import io.vov.vitamio.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.Callable;

public class VideoDetailActivity2Test extends ScreenTest {

    private ActivityController<VideoDetailActivity2> controller;
    private VideoDetailActivity2 activity;

    private void open(String id) throws Exception {
        // The default time zone is pinned to UTC so the formatted publish time does not depend on
        // the machine running the tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        controller = Robolectric.buildActivity(VideoDetailActivity2.class,
                new Intent().putExtra("id", id).putExtra("mid", "vod")).setup();
        activity = controller.get();
    }

    private void openLoaded(String id) throws Exception {
        open(id);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The request overlay disappears once the first load has finished.
                return view(R.id.request_layout).getVisibility() == View.GONE;
            }
        });
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        // Trimmed so leading and trailing spaces in shown text do not affect comparisons.
        return ((TextView) view(id)).getText().toString().trim();
    }

    private void click(int id) {
        view(id).performClick();
    }

    @Test
    public void opensCachesAndKeepsTheCachedCopyOnFailure() throws Exception {
        openLoaded("1");
        assertEquals("城市夜景延时摄影", text(R.id.content_title_tv));
        assertEquals("2026-01-01 00:00", text(R.id.content_time_tv));
        assertEquals("新闻中心", text(R.id.content_source_tv));
        assertEquals("夜幕降临,城市的灯光一盏盏亮起。", text(R.id.content_tv));
        // The player area is three quarters of the screen width, e.g. 810 px for a width of 1080;
        // the int cast truncates, so 1081 also gives 810.
        assertEquals((int) (Variable.WIDTH * 0.75), view(R.id.content_layout).getLayoutParams().height);

        // With the server down, reopening the same id must show the copy cached by the first load
        // at once, before any wait.
        stopServer();
        open("1");
        assertEquals("城市夜景延时摄影", text(R.id.content_title_tv));
        waitForToast();
        // The failure toast still appears, but the failure layout stays hidden because cached
        // content is on screen.
        assertEquals(View.GONE, view(R.id.loading_failure_layout).getVisibility());
    }

    @Test
    public void showsTheBriefNoSourceForZeroAndRefusesClosedComments() throws Exception {
        openLoaded("2");
        assertEquals("从空中看春天的田野。", text(R.id.content_tv));
        assertEquals("", text(R.id.content_source_tv));
        click(R.id.tv_bar_comment);
        assertEquals("评论已关闭", ShadowToast.getTextOfLatestToast());
        click(R.id.comment_img);
        // With comments closed, the write-comment button starts no screen either.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void invalidDataClosesTheScreen() throws Exception {
        open("99");
        waitForToast();
        assertEquals("内容不存在", ShadowToast.getTextOfLatestToast());
        // Invalid data toasts the server's message and finishes the screen rather than showing a
        // failure layout.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failureWithoutCacheShowsTheFailureLayoutAndRefusesFavourite() throws Exception {
        stopServer();
        open("1");
        waitForToast();
        // Without server or cache the failure layout shows, and favouriting is refused since no
        // content is loaded.
        assertEquals(View.VISIBLE, view(R.id.loading_failure_layout).getVisibility());
        click(R.id.iv_bar_favor);
        assertEquals(activity.getString(R.string.add_favor_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playsPausesSeeksShowsBarsAndKeepsThePosition() throws Exception {
        openLoaded("1");
        final VideoView video = view(R.id.live_detail_video_view);
        // Tapping the preview starts playback, but the URI is set asynchronously, so the test
        // waits for it.
        click(R.id.content_vod_preview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(video).getVideoURIString() != null;
            }
        });
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/videos/1.mp4"));
        // A 120000 ms duration gives the seek arithmetic below a known base.
        shadowOf(video).setDuration(120000);
        final MediaPlayer.OnBufferingUpdateListener[] buffering = new MediaPlayer.OnBufferingUpdateListener[1];
        // This subclass records the buffering listener the screen registers in onPrepared, so the
        // test can send buffering updates itself.
        MediaPlayer player = new MediaPlayer() {
            @Override
            public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
                buffering[0] = listener;
            }
        };
        // Signals preparation by hand; the screen starts playing from this callback.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(video.isPlaying());
        // The loading overlay is hidden by posted work, so the looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(R.id.loading_layout).getVisibility());
        buffering[0].onBufferingUpdate(player, 40);
        assertEquals("40%", text(R.id.tv_lodingtxt));

        View pause = view(R.id.live_detail_pause_btn);
        pause.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.video_play_btn_select_bg, shadowOf(pause.getBackground()).getCreatedFromResId());
        pause.performClick();
        assertTrue(video.isPlaying());

        SeekBar seekBar = view(R.id.live_detail_seek_bar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 250, true);
        // Progress 250 lands at 30000 ms, a quarter of the 120000 ms duration, so progress is
        // mapped onto the duration rather than used as milliseconds.
        assertEquals(30000, video.getCurrentPosition());

        // A tap on the player shows the control bar; after three idle seconds it hides again.
        click(R.id.content_layout);
        assertEquals(View.VISIBLE, view(R.id.live_detail_bottom_bar).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, view(R.id.live_detail_bottom_bar).getVisibility());

        // After stop, the position is reset by hand; the restarted screen must seek back to the
        // 30000 ms it kept, within two seconds of looper time.
        controller.pause().stop();
        video.seekTo(0);
        controller.restart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(30000, video.getCurrentPosition());
    }

    @Test
    public void fullScreenAndTheBackKey() throws Exception {
        openLoaded("1");
        click(R.id.live_detail_full_screen);
        // The button only requests landscape; Robolectric does not rotate by itself, so the test
        // switches the qualifiers and sends the configuration change.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.VISIBLE, view(R.id.live_detail_video_back_btn).getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // In landscape, back returns to portrait instead of closing the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, view(R.id.live_detail_full_screen).getVisibility());
        // In portrait, back closes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favouriteAddsAndRemovesAndFollowsOnResume() throws Exception {
        openLoaded("1");
        click(R.id.iv_bar_favor);
        assertEquals(activity.getString(R.string.add_favor_success), ShadowToast.getTextOfLatestToast());
        // The favourite outlives the activity: a new instance of the screen shows the selected
        // icon.
        controller.pause().stop().destroy();
        openLoaded("1");
        assertEquals(R.drawable.nav_favor_detail_selected,
                shadowOf(((android.widget.ImageView) view(R.id.iv_bar_favor)).getDrawable()).getCreatedFromResId());
        click(R.id.iv_bar_favor);
        assertEquals(activity.getString(R.string.remove_favor_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTitleLinkAndImage() throws Exception {
        openLoaded("1");
        // The share button starts a chooser whose wrapped intent carries the title with a fixed
        // suffix, the content link and the image link, separated by spaces.
        click(R.id.tv_bar_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("城市夜景延时摄影(来自新闻客户端) http://localhost:8408/content/1 http://localhost:8408/images/vod1.png", text);
    }

    @Test
    public void commentButtonsOpenTheCommentScreens() throws Exception {
        openLoaded("1");
        // Both comment buttons pass the content id, under "cid" to the list and "contentid" to the
        // form.
        click(R.id.tv_bar_comment);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("cid"));
        click(R.id.comment_img);
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateCommentActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("1", create.getStringExtra("contentid"));
    }

    @Test
    public void backButtonsCloseButASwipeDoesNot() throws Exception {
        open("1");
        // Unlike the feedback screen, this screen ignores a right swipe.
        swipeRight(activity);
        assertFalse(activity.isFinishing());
        click(R.id.tv_bar_back);
        assertTrue(activity.isFinishing());
        open("1");
        // Menu id -2 closes the screen just as the back button does.
        activity.onMenuClick(-2, null);
        assertTrue(activity.isFinishing());
    }
}
