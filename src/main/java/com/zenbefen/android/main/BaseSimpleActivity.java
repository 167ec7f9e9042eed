/*
 * Every screen extends this class. onCreate wires the shared helpers and builds a vertical root
 * holding a 48 dp bar over a content frame. The overridden setContentView calls put each layout
 * into that frame. Every touch passes through a gesture detector that turns a rightward fling into
 * left2Right(), and the bar's action view reports clicks back through onMenuClick.
 */
package com.zenbefen.android.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

/**
 * Base of the screens: its own action bar above the content, the shared http, database and image
 * loader, and a left-to-right swipe that calls left2Right().
 */
public class BaseSimpleActivity extends Activity {

    protected Context mContext;
    protected Activity mActivity;
    protected FinalHttp fh;
    protected FinalDb fdb;
    protected ImageLoader loader;
    protected SimpleActionBar actionBar;

    private LinearLayout rootLayout;
    private FrameLayout contentLayout;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // Util.getFinalHttp returns a new client, so each screen has its own and none is shared.
        fh = Util.getFinalHttp();
        // The same database file serves both the answer cache in Util and the favourites in
        // FavoriteUtil, which both take this fdb.
        fdb = FinalDb.create(this, "app408.db");
        loader = ImageLoader.getInstance();

        actionBar = new SimpleActionBar(this);
        actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
        contentLayout = new FrameLayout(this);
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // 48 dp turned into pixels: at density 2.0 the bar is 96 px high. SimpleActionBar uses the
        // same size for its action slot.
        rootLayout.addView(actionBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
        rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling can be reported without its starting down event, and then there is
                // nothing to measure from.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // The finger must move more than 100 px to the right and more sideways than up or
                // down. For example, dx 150 and dy 40 goes back; dx -150 or dx 80 does nothing.
                if (dx > 100 && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
                    left2Right();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // contentLayout is passed only so that the layout's own params resolve; false leaves it
        // unattached, because the View overload attaches it.
        setContentView(getLayoutInflater().inflate(layoutResID, contentLayout, false));
    }

    @Override
    public void setContentView(View view) {
        // Clearing first means that a second call replaces the screen's content rather than
        // stacking a view on top.
        contentLayout.removeAllViews();
        contentLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The window always gets rootLayout, so the bar stays above whatever content the screen
        // supplies.
        super.setContentView(rootLayout);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and the event is still dispatched, so buttons and lists
        // keep getting touches even during a swipe.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows or hides the action bar.
     */
    protected void enabledActionBar(boolean enabled) {
        actionBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * A left-to-right swipe goes back, unless a screen turns it off.
     */
    protected void left2Right() {
        finish();
    }

    /**
     * Called with -2 when the action bar's action view is clicked; -2 goes back.
     */
    public void onMenuClick(int mid, View v) {
        // SimpleActionBar always reports clicks with -2; any other id does nothing here.
        if (mid == -2) {
            finish();
        }
    }

    /**
     * The action bar's back view: the given drawable with the word 返回 on it.
     */
    public View getActionView(int drawable) {
        // A new view is built on each call, because a view can have only one parent.
        TextView view = new TextView(this);
        view.setBackgroundResource(drawable);
        view.setText("返回");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    protected void log(String msg) {
        // The tag is the runtime class name, so a subclass logs under its own name.
        Log.d(getClass().getSimpleName(), msg);
    }
}
