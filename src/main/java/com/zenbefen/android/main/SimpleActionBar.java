/*
 * A 48 dp FrameLayout that stacks its children on top of each other: a full-width centred title, a
 * square action slot on the left, a half-size spinner on the right and a 1 px divider along the
 * bottom. BaseSimpleActivity creates one for each screen, and the screen sets the title, the
 * action view and the loading state through it.
 */
package com.zenbefen.android.main;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The action bar that BaseSimpleActivity draws above each screen: an action view on the left
 * (a click calls onMenuClick(-2, v)), the title, a loading spinner on the right and a divider.
 */
public class SimpleActionBar extends FrameLayout {

    private final BaseSimpleActivity activity;
    private final FrameLayout actionLayout;
    private final TextView titleView;
    private final ProgressBar progressBar;
    private final View divider;

    public SimpleActionBar(BaseSimpleActivity activity) {
        super(activity);
        this.activity = activity;
        // The same 48 dp as the bar's height in BaseSimpleActivity, so the action slot is a square
        // that fills the bar's height.
        int size = (int) (48 * getResources().getDisplayMetrics().density);

        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        // Added first and full width, so the title is centred on the whole bar and the later
        // children draw over it.
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        actionLayout = new FrameLayout(activity);
        addView(actionLayout, new LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        progressBar = new ProgressBar(activity);
        progressBar.setVisibility(View.GONE);
        // Half of the bar's height and hidden until showLoading; screens hide it again in both
        // their success and failure callbacks.
        addView(progressBar, new LayoutParams(size / 2, size / 2, Gravity.RIGHT | Gravity.CENTER_VERTICAL));

        divider = new View(activity);
        // Has no background until setDividerColor is called, so by default it shows nothing.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    public void setActionView(int drawable) {
        // Goes through the activity, so a screen that overrides getActionView changes the view
        // shown here.
        setActionView(activity.getActionView(drawable));
    }

    public void setActionView(View view) {
        // Removes any earlier action view, so calling this again swaps the view rather than adding
        // a second one.
        actionLayout.removeAllViews();
        actionLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always -2, which BaseSimpleActivity.onMenuClick takes as going back.
                activity.onMenuClick(-2, v);
            }
        });
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }
}
