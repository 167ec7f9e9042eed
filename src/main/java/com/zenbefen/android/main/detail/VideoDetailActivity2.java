/*
 * Shows the detail page for one video item: cached detail JSON is read from the local database and
 * rendered first, then the same detail URL is fetched from the network, saved and rendered again.
 * Tapping the preview image hides it, initializes Vitamio on a background task if needed, and sets
 * the video URI; the prepared listener then starts playback, records the duration and hides the
 * loading view. A single Handler, mHandler, carries three messages that share state with the
 * views: the loading-view hide, a self-rescheduling progress tick that runs only while the control
 * bars are shown, and the delayed auto-hide of those bars. Orientation requests from the buttons
 * and the back key lead to onConfigurationChanged, which switches the video area between a 4:3 box
 * and full screen. Favorite, share and comment actions come from both the bar buttons and the menu
 * callback.
 */
package com.zenbefen.android.main.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.app408.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.bean.FavorBean;
import com.zenbefen.android.main.bean.NewsDetailBean;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.favor.FavoriteUtil;
import com.zenbefen.android.main.sharenew.ShareUtils;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.lib.util.MLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 视频详情
 */
public class VideoDetailActivity2 extends BaseSimpleActivity {

    /**
     * HIDE_PROGRESS hides the loading layout, and HIDE_BARS hides the control bars.
     */
    private final static int HIDE_PROGRESS = 0;
    /**
     * Refreshes the seek bar and time label; the handler reposts it about once a second for as
     * long as the bars are shown.
     */
    private final static int PROGRESS_CHANGED = 1;
    private final static int HIDE_BARS = 2;
    /**
     * Milliseconds that the control bars stay up after show() before the delayed HIDE_BARS message
     * hides them.
     */
    private final static int sDefaultTimeout = 3000;

    /**
     * Root view inflated in onCreate; most player controls are looked up through it rather than
     * through the activity.
     */
    private View mLayout;

    // 分享按钮
    private TextView tv_bar_share;
    private TextView tv_bar_back;
    private TextView tv_bar_comment;
    private ImageView iv_bar_favor;
    private TextView comment_img;

    private TextView content_title_tv;
    private TextView content_source_tv;
    private TextView content_time_tv;
    private TextView tv_lodingtxt;
    private ImageView content_vod_preview;

    private View scrollView;
    private View vod_layout;
    private View content_layout;

    private TextView content_tv;
    private ImageView favorImageView;

    private Animation anim_bottom_in;
    private Animation anim_bottom_out;

    private Animation anim_top_in;
    private Animation anim_top_out;

    /**
     * mRequestLayout is shown while a request is in progress, mFailLoadLayout when nothing could
     * be loaded; the data methods always set them as a pair.
     */
    private View mRequestLayout, mFailLoadLayout;
    private View loading_layout;
    private SeekBar live_detail_seek_bar;
    private Button live_detail_pause_btn;
    private Button live_detail_full_screen;
    private ImageView live_detail_video_back_btn;
    private TextView live_detail_cur_time;
    private RelativeLayout live_detail_top_bar;
    private RelativeLayout live_detail_bottom_bar;
    private VideoView live_detail_video_view;

    /**
     * Parsed detail; null until adapterData succeeds, and play, share, comment and favor all check
     * it before acting.
     */
    private NewsDetailBean bean;
    /**
     * Playback position in milliseconds, captured in onStop and sought back to after onRestart.
     */
    private int position = 0;
    /**
     * Video length in milliseconds, set in onPrepared; while it is 0, setProgress leaves the seek
     * bar alone and a user seek computes position 0.
     */
    private long mDuration;

    /**
     * While true, setProgress returns 0 without touching the views and the progress tick is not
     * rescheduled.
     */
    private boolean mDragging;
    /**
     * Whether the control bars are currently shown; show() and hide() set it, and the tap on the
     * video area toggles on it.
     */
    private boolean isShow = false;
    /**
     * True in landscape; only then does show() bring in the top bar with the portrait back button.
     */
    private boolean isFull = false;
    /**
     * Mirrors whether this id is stored as a "vod" favorite; refreshFavor reads it from the
     * database and favor() flips it.
     */
    private boolean isFavor = false;
    /**
     * Menu ids matched in onMenuClick; -2 is handled there as close.
     */
    private final int MENU_FAVER = 2, MENU_SHARE = 3, MENU_COMMENTS = 4;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = getLayoutInflater().inflate(R.layout.vod_detail_layout, null);
        setContentView(mLayout);
        options = ImageOption.def_50;

        // A module id from the intent may override the default navigation bar color, but only when
        // its module data has a non-empty background value.
        String mid = getIntent().getStringExtra("mid");
        int navBarBackground = ConfigureUtils.navBarBackground;
        if (!TextUtils.isEmpty(mid)) {
            ModuleData moduleData = ConfigureUtils.getModuleData(mid);
            if (moduleData != null) {
                String background = moduleData.getNavBarBackground();
                if (!TextUtils.isEmpty(background))
                    navBarBackground = Util.parseColor(background);
            }
        }

        // Starts with the action bar hidden; onConfigurationChanged turns it back on when
        // returning to portrait.
        enabledActionBar(false);

        log("onCreate");
        getViews();
        setListeners();
        // The id must be read before getDataFromDB, because both the cache key and the network URL
        // are built from it.
        id = getIntent().getStringExtra("id");
        getDataFromDB();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a favorite added or removed on another page shows correctly
        // when coming back.
        refreshFavor();
    }

    /**
     * favorImageView is only set when favoring is enabled, so with favoring off this does nothing
     * and isFavor keeps its last value.
     */
    private void refreshFavor() {
        if (favorImageView != null) {
            if (FavoriteUtil.isFavor(fdb, id, "vod")) {
                favorImageView.setImageResource(R.drawable.nav_favor_detail_selected);
                isFavor = true;
            } else {
                favorImageView.setImageResource(R.drawable.nav_favor_detail_selector);
                isFavor = false;
            }
        }
    }

    @Override
    protected void onRestart() {
        // After a restart the saved position is applied on a Runnable delayed by two seconds
        // rather than right away.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                live_detail_video_view.seekTo(position);
            }
        }, 2 * 1000);
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Stops the player and drops pending progress ticks so the handler does not keep updating
        // the views of a destroyed page.
        if (live_detail_video_view != null) {
            live_detail_video_view.stopPlayback();
        }
        mHandler.removeMessages(PROGRESS_CHANGED);
        super.onDestroy();
    }

    /**
     * Overridden with an empty body, so nothing runs for this hook on this page.
     */
    @Override
    protected void left2Right() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        position = (int) live_detail_video_view.getCurrentPosition(); //在生命周期中，将要进入onRestart时记录当前播放位置
    }

    /**
     * 初始化控件
     */
    public void getViews() {
        mRequestLayout = findViewById(R.id.request_layout);
        mFailLoadLayout = findViewById(R.id.loading_failure_layout);
        scrollView = findViewById(R.id.scrollView);
        vod_layout = findViewById(R.id.vod_layout);
        content_layout = mLayout.findViewById(R.id.content_layout);
        live_detail_video_view = (VideoView) mLayout.findViewById(R.id.live_detail_video_view);
        live_detail_top_bar = (RelativeLayout) mLayout.findViewById(R.id.live_detail_top_bar);
        live_detail_bottom_bar = (RelativeLayout) mLayout.findViewById(R.id.live_detail_bottom_bar);
        loading_layout = mLayout.findViewById(R.id.loading_layout);
        content_title_tv = (TextView) findViewById(R.id.content_title_tv);
        content_source_tv = (TextView) findViewById(R.id.content_source_tv);
        tv_lodingtxt = (TextView) findViewById(R.id.tv_lodingtxt);
        content_time_tv = (TextView) findViewById(R.id.content_time_tv);
        content_vod_preview = (ImageView) findViewById(R.id.content_vod_preview);
        content_tv = (TextView) findViewById(R.id.content_tv);


        anim_top_in = AnimationUtils.loadAnimation(this, R.anim.anim_top_in);
        anim_top_out = AnimationUtils.loadAnimation(this, R.anim.anim_top_out);

        anim_bottom_in = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
        anim_bottom_out = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);

        live_detail_video_back_btn = (ImageView) mLayout.findViewById(R.id.live_detail_video_back_btn);
        live_detail_full_screen = (Button) mLayout.findViewById(R.id.live_detail_full_screen);
        live_detail_pause_btn = (Button) mLayout.findViewById(R.id.live_detail_pause_btn);
        live_detail_cur_time = (TextView) mLayout.findViewById(R.id.live_detail_cur_time);
        live_detail_seek_bar = (SeekBar) mLayout.findViewById(R.id.live_detail_seek_bar);
        // The seek bar works in thousandths of the duration; progress 250 means a quarter of the
        // way through.
        live_detail_seek_bar.setMax(1000);
        // Portrait video area is screen width by three quarters of it, e.g. width 1080 gives a
        // 1080×810 box; onConfigurationChanged restores the same size.
        content_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, (int) (Variable.WIDTH * 0.75)));
        content_vod_preview.setImageResource(R.drawable.default_logo_50);

        tv_bar_back = (TextView) findViewById(R.id.tv_bar_back);
        tv_bar_comment = (TextView) findViewById(R.id.tv_bar_comment);
        comment_img = (TextView) findViewById(R.id.comment_img);

        tv_bar_share = (TextView) findViewById(R.id.tv_bar_share);
        iv_bar_favor = (ImageView) findViewById(R.id.iv_bar_favor);
        // Only when favoring is enabled does favorImageView point at the bar icon; otherwise the
        // icon is hidden and the field stays null.
        if (ConfigureUtils.isCanFaver()) {
            favorImageView = iv_bar_favor;
            iv_bar_favor.setVisibility(View.VISIBLE);
        } else {
            iv_bar_favor.setVisibility(View.GONE);
        }
    }

    /**
     * 点击监听
     */
    public void setListeners() {
        // Tapping the preview starts playback only after the detail has loaded: the preview area
        // is swapped for the video view plus loading indicator, then the URL is loaded.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean != null) {
                    live_detail_video_view.setVisibility(View.VISIBLE);
                    loading_layout.setVisibility(View.VISIBLE);
                    vod_layout.setVisibility(View.GONE);
                    loadVideoHandler(bean.getVideo_url());
                }
            }
        };


        content_vod_preview.setOnClickListener(clickListener);

        // 点击全屏播放
        live_detail_full_screen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only requests landscape; the layout and flag changes happen in
                // onConfigurationChanged.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        // 点击竖屏播放
        live_detail_video_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        // 点击播放进度条
        live_detail_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
                if (fromuser) {
                    // Converts thousandths back to milliseconds: with mDuration 120000 and
                    // progress 250 the seek goes to 30000. The product is computed in long.
                    long newposition = mDuration * progress / 1000;
                    MLog.log("pos:%0", newposition);
                    live_detail_video_view.seekTo((int) newposition);
                    // The label shows target time over total, e.g. "00:00:30/00:02:00".
                    live_detail_cur_time.setText(generateTime(newposition) + "/" + generateTime(mDuration));
                }
            }
        });

        // 暂停 播放
        live_detail_pause_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });

        // vitamio
        // 设置缓冲大小
        live_detail_video_view.setBufferSize(512 * 1024);
        // 监听视频是否准备完毕完毕
        live_detail_video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as the stream is prepared; the loading view is hidden
                // through the handler and the duration is recorded for the seek bar and time
                // label.
                live_detail_video_view.start(); //开始播放视频
                mHandler.sendEmptyMessage(HIDE_PROGRESS);
                mDuration = live_detail_video_view.getDuration();
                // Registered only after preparation; mPercent keeps the label from being reset
                // when the reported percent has not changed.
                live_detail_video_view.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    private int mPercent = 0;
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if(mPercent != percent) {
                            tv_lodingtxt.setText(percent + "%");
                            mPercent = percent;
                        }
                    }
                });
            }
        });
        live_detail_video_view.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    // On buffering start the player is paused only if it was playing, and isStart
                    // records that so the buffering end resumes it and hides the loading view.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if (live_detail_video_view.isPlaying()) {
                            live_detail_video_view.pause();
                            isStart = true;
                            loading_layout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        if (isStart) {
                            live_detail_video_view.start();
                            loading_layout.setVisibility(View.GONE);
                        }
                        break;
                }
                // Returning true reports every info event as handled, including ones not matched
                // by the switch.
                return true;
            }
        });

        // 点击黑色屏幕显示出全屏和暂停事件
        content_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the video area toggles the control bars; show() also schedules them to
                // hide again after sDefaultTimeout.
                if (isShow) {
                    hide();
                } else {
                    show();
                }
            }
        });

        // Returns false so touches on the video view are not consumed and reach other handlers.
        live_detail_video_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        tv_bar_back.setOnClickListener(clicker);
        tv_bar_comment.setOnClickListener(clicker);
        iv_bar_favor.setOnClickListener(clicker);
        comment_img.setOnClickListener(clicker);
        tv_bar_share.setOnClickListener(clicker);

    }

    /**
     * Shared handler for the bottom bar; the action is chosen by the clicked view's id.
     */
    private View.OnClickListener clicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_bar_back:
                    finish();
                    break;
                case R.id.tv_bar_comment:
                    comment();
                    break;
                case R.id.iv_bar_favor:
                    favor();
                    break;
                case R.id.tv_bar_share:
                    share();
                    break;
                case R.id.comment_img:
                    // 打开发表评论页
                    if (bean != null) {
                        // An iscomment value of "0" means comments are closed; otherwise the
                        // create-comment page opens with this item's id as "contentid".
                        if (TextUtils.equals("0", bean.getIscomment())) {
                            CustomToast.showToast(mContext, "评论已关闭");
                        } else {
                            Intent it = new Intent(VideoDetailActivity2.this, CreateCommentActivity.class);
                            it.putExtra("contentid", id);
                            startActivity(it);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * isStart becomes true once buffering has paused playing video; the buffering-end case resumes
     * only when it is set.
     */
    boolean needResume = true, isStart = false;

    /**
     * Menu actions reuse the same favor, share and comment methods as the bar buttons; -2 closes
     * the page.
     */
    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case -2:
                finish();
                break;
            case MENU_FAVER:
                favor();
                break;
            case MENU_SHARE:
                share();
                break;
            case MENU_COMMENTS:
                comment();
                break;
        }
    }

    /**
     * Shares only when a title exists; the first material image is used when there is one,
     * otherwise the image argument is null.
     */
    private void share() {
        if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
            String[] imgUrls = bean.getMaterial();
            String sms_content = bean.getTitle() + ConfigureUtils.getShareClientName();
            String imgUrl = null;
            if (imgUrls != null && imgUrls.length > 0)
                imgUrl = imgUrls[0];
            ShareUtils.share(this, bean.getTitle(), sms_content, bean.getContent_url(), imgUrl, "");
        }
    }

    /**
     * Opens the comment list with the item id under "cid", unless iscomment is "0", in which case
     * a closed-comments toast is shown.
     */
    private void comment() {
        if (bean == null)
            return;
        if (TextUtils.equals("0", bean.getIscomment()))
            CustomToast.showToast(mContext, "评论已关闭");
        else {
            Intent it = new Intent(mContext, CommentListActivity.class);
            it.putExtra("cid", id);
            startActivity(it);
        }
    }

    /**
     * Toggles the favorite. Adding needs both a title and an index picture; the record stores the
     * current time in milliseconds as text, module "vod" and this id.
     */
    private void favor() {

        if (isFavor) {
            FavoriteUtil.removeFavor(fdb, id, "vod");
            favorImageView.setImageResource(R.drawable.nav_favor_detail_selector);
            isFavor = false;
            CustomToast.showToast(mActivity, R.string.remove_favor_success);
        } else {
            if (bean != null && !TextUtils.isEmpty(bean.getTitle()) && !TextUtils.isEmpty(bean.getIndexpic())) {
                FavorBean favorBean = new FavorBean();
                favorBean.setSave_time(System.currentTimeMillis() + "");
                favorBean.setTitle(bean.getTitle());
                favorBean.setPic1(bean.getIndexpic());
                favorBean.setModule_id("vod");
                favorBean.setData_id(id);
                FavoriteUtil.addFavor(fdb, favorBean);
                favorImageView.setImageResource(R.drawable.nav_favor_detail_selected);
                isFavor = true;
                CustomToast.showToast(mActivity, R.string.add_favor_success);
            } else {
                CustomToast.showToast(mActivity, R.string.add_favor_fail);
            }
        }
    }

    /**
     * 视频url
     */
    private void loadVideoHandler(final String url) {
        // An empty URL returns at once, without setting a URI or changing any view.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // If Vitamio is not yet initialized, initialization runs on a background task and the
        // result is posted through mHandler; on failure the video and loading views are hidden,
        // the preview returns and a toast is shown.
        if (!Vitamio.isInitialized(mActivity)) {
            new AsyncTask<Object, Object, Boolean>() {

                @Override
                protected Boolean doInBackground(Object... params) {
                    return Vitamio.initialize(mContext);
                }

                @Override
                protected void onPostExecute(final Boolean inited) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (inited) {
                                initEndAndPlay(url);
                            } else {
                                live_detail_video_view.setVisibility(View.GONE);
                                loading_layout.setVisibility(View.GONE);
                                vod_layout.setVisibility(View.VISIBLE);
                                CustomToast.showToast(mContext, "初始化失败,无法播放");
                            }
                        }
                    });
                }
            }.execute();
        } else {
            initEndAndPlay(url);
        }

    }

    /**
     * Only sets the URI and requests focus; actual playback begins in the onPrepared listener.
     * Exceptions thrown here are caught and dropped.
     */
    public void initEndAndPlay(final String url) {
        try {
            loading_layout.setVisibility(View.VISIBLE);
            live_detail_video_view.setVideoURI(Uri.parse(url));
            live_detail_video_view.requestFocus();// 需要得到焦点
        } catch (Exception e) {
        }
    }

    /**
     * 更新暂停和播放按钮
     */
    private void updatePausePlay() {
        // The button background shows the pause image while playing and the play image otherwise.
        if (live_detail_pause_btn != null) {
            if (live_detail_video_view.isPlaying())
                live_detail_pause_btn.setBackgroundResource(R.drawable.video_pause_btn_select_bg);
            else
                live_detail_pause_btn.setBackgroundResource(R.drawable.video_play_btn_select_bg);
        }
    }

    /**
     * 切换暂停与播放
     */
    private void doPauseResume() {

        // Resuming also hides the loading view; the button image is refreshed afterwards from the
        // new playing state.
        if (live_detail_video_view.isPlaying()) {
            live_detail_video_view.pause();
        } else {
            live_detail_video_view.start();
            loading_layout.setVisibility(View.GONE);
        }
        updatePausePlay();
    }

    /**
     * Formats milliseconds as hh:mm:ss. For 3725000 ms: d=0, h=1, m=62-60=2, s=3725-3600-120=5,
     * giving "01:02:05".
     */
    private String generateTime(long time) {
        long d = time / 86400000;
        long h = time / 3600000;
        long m = time / 60000 - 24 * d * 60 - 60 * h;
        long s = time / 1000 - 24 * d * 60 * 60 - 60 * h * 60 - 60 * m;
        DecimalFormat df = new DecimalFormat("00");
        return df.format(h) + ":" + df.format(m) + ":" + df.format(s);
    }

    /**
     * Moves the seek bar to position as thousandths of mDuration, e.g. 45000 of 180000 gives 250,
     * then updates the time label. The returned position lets the handler align its next tick.
     */
    private long setProgress() {
        if (mDragging) {
            return 0;
        }
        long position = live_detail_video_view.getCurrentPosition();
        if (mDuration > 0) {
            long pos = 1000 * position / mDuration;
            live_detail_seek_bar.setProgress((int) pos);
        }
        if (live_detail_cur_time != null)
            live_detail_cur_time.setText(generateTime(position) + "/" + generateTime(mDuration));
        return position;
    }

    /**
     * Bars are animated in only if they were hidden; calling again while shown just refreshes the
     * button, restarts the progress tick and resets the hide timer.
     */
    private void show(int timeout) {
        if (!isShow) {
            if (isFull) {
                live_detail_top_bar.setVisibility(View.VISIBLE);
                live_detail_top_bar.startAnimation(anim_top_in);
            }
            live_detail_bottom_bar.setVisibility(View.VISIBLE);
            live_detail_bottom_bar.startAnimation(anim_bottom_in);
        }

        isShow = true;
        updatePausePlay();
        mHandler.sendEmptyMessage(PROGRESS_CHANGED);
        // HIDE_BARS is the auto-hide message. Removing the pending one first restarts the
        // countdown on each show. A timeout of 0 leaves the bars up until hide() is called.
        if (timeout != 0) {
            mHandler.removeMessages(HIDE_BARS);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_BARS), timeout);
        }
    }

    /**
     * Shows the bars with the default three-second auto-hide.
     */
    private void show() {
        show(sDefaultTimeout);
    }

    /**
     * Stops the progress tick and animates the bars out; the top bar is handled only if it is on
     * screen, since it is shown only in full screen.
     */
    private void hide() {
        if (isShow) {
            mHandler.removeMessages(PROGRESS_CHANGED);
            live_detail_bottom_bar.setVisibility(View.GONE);
            live_detail_bottom_bar.startAnimation(anim_bottom_out);
            if (live_detail_top_bar.isShown()) {
                live_detail_top_bar.setVisibility(View.GONE);
                live_detail_top_bar.startAnimation(anim_top_out);
            }
        }
        isShow = false;
    }

    /**
     * Created as a field with no looper argument, so it uses the thread that builds the activity
     * and its messages run on that thread, where the views are updated.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            long pos = 0;
            switch (msg.what) {
                case HIDE_PROGRESS:
                    loading_layout.setVisibility(View.GONE);
                    break;
                case PROGRESS_CHANGED:
                    pos = setProgress();
                    if (!mDragging && isShow) {
                        msg = obtainMessage(PROGRESS_CHANGED);
                        // The delay lines the next tick up with the next whole second of playback:
                        // at position 45300 the next update comes 700 ms later.
                        sendMessageDelayed(msg, 1000 - pos % 1000);
                        updatePausePlay();
                    }
                    break;
                case HIDE_BARS:
                    hide();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape only switches to portrait; back in portrait closes the page. Other
        // keys go to the superclass, and back is always reported as consumed.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                finish();
            }
        } else
            result = super.onKeyDown(keyCode, event);

        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation is read from the current resources rather than newConfig. Landscape sets the
        // video area to Variable.HEIGHT wide by Variable.WIDTH high, hides the action bar and goes
        // full screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFull = true;
            live_detail_video_back_btn.setVisibility(View.VISIBLE);
            live_detail_full_screen.setVisibility(View.GONE);
            enabledActionBar(false);
            content_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait restores the 4:3 box, the action bar and the full-screen button, and hides
            // the top bar, which is only used in landscape.
            isFull = false;
            content_layout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, (int) (Variable.WIDTH * 0.75)));
            live_detail_video_back_btn.setVisibility(View.GONE);
            live_detail_full_screen.setVisibility(View.VISIBLE);
            enabledActionBar(true);
            live_detail_top_bar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The scale layout is applied again after each size change so the video fits the new area.
        live_detail_video_view.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * id comes from the intent and forms the cache key, favorite key and comment id; title is set
     * from the parsed detail.
     */
    String id = "", title = "";

    // 处理返回数据
    private void adapterData(String data) {

        try {
            bean = JsonUtil.getNewsDetailContent(data);
            if (bean == null) {
                mRequestLayout.setVisibility(View.GONE);
                mFailLoadLayout.setVisibility(View.VISIBLE);
            } else {
                scrollView.setVisibility(View.VISIBLE);
                content_layout.setVisibility(View.VISIBLE);

                int w = Variable.WIDTH;
                title = bean.getTitle();
                content_title_tv.setText(title);
                try {
                    // Publish time is formatted separately so a bad value leaves only the time
                    // blank while the rest still renders.
                    content_time_tv.setText(getTime(bean.getPublish_time()));
                } catch (Exception e) {
                }

                // Empty, "null", "-1" and "0" are all treated as having no source and shown as a
                // blank label.
                if (TextUtils.isEmpty(bean.getSource()) || TextUtils.equals("null", bean.getSource())
                        || TextUtils.equals("-1", bean.getSource()) || TextUtils.equals("0", bean.getSource())) {
                    content_source_tv.setText("");
                } else {
                    content_source_tv.setText(bean.getSource());
                }

                // Falls back to the brief when the content is empty; the result is rendered as
                // HTML.
                String con = bean.getContent();
                if (TextUtils.isEmpty(con)) {
                    con = bean.getBrief();
                }
                content_tv.setText(Html.fromHtml(con));

                // The preview image is requested at screen width by three quarters of it, the same
                // shape as the portrait video box.
                loader.displayImage(Util.getImageUrlByWidthHeight(bean.getIndexpic(), w, (int) (w * 0.75)), content_vod_preview, options, new AnimateFirstDisplayListener());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The input is seconds since the epoch and is multiplied by 1000 for Date; a non-numeric value
     * throws NumberFormatException, which adapterData catches.
     */
    public String getTime(String time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time) * 1000));
    }

    // 从网上获取数据
    private void getDataFromNet() {

        // The request layout is shown only when no cached detail has been parsed, so cached
        // content stays visible while refreshing.
        if (bean == null) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mFailLoadLayout.setVisibility(View.GONE);
        }

        // Same URL as the cache key in getDataFromDB, so the saved response is found on the next
        // visit.
        String url = ConfigureUtils.getApi("publish", "detail_url", "") + "&id=" + id;

        fh.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String url) {
                // Invalid data closes the page. A valid response is stored under this URL before
                // being rendered, replacing the earlier cached view.
                if (!ValidateHelper.isValidData(mActivity, t)) {
                    finish();
                } else {
                    mRequestLayout.setVisibility(View.GONE);
                    mFailLoadLayout.setVisibility(View.GONE);
                    Util.save(fdb, DBDetailBean.class, t, url);
                    adapterData(t);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg,
                                  String url) {
                // The error is always reported; the failure layout appears only when nothing was
                // displayed from the cache.
                ValidateHelper.showFailureError(mActivity, strMsg);
                if (bean == null) {
                    mRequestLayout.setVisibility(View.GONE);
                    mFailLoadLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The local bean here is the cached database row, not the detail field. Cached data is
     * rendered at once when present, and the network fetch is always made afterwards.
     */
    private void getDataFromDB() {
        mRequestLayout.setVisibility(View.VISIBLE);
        mFailLoadLayout.setVisibility(View.GONE);

        String url = ConfigureUtils.getApi("publish", "detail_url", "") + "&id=" + id;

        DBDetailBean bean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            mRequestLayout.setVisibility(View.GONE);
            mFailLoadLayout.setVisibility(View.GONE);
            adapterData(bean.getData());
        }
        getDataFromNet();

    }


}
