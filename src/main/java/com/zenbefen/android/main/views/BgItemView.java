/*
 * Builds one background-grid cell in code as a stack of children over an image. The owner flips
 * the marks and spinner through select, setDownload and showLoading/hideLoading, and reads the
 * selection back from the stored flag.
 */
package com.zenbefen.android.main.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A cell of the background grid: the image, a "当前" mark when selected, a "点击下载" mark until
 * downloaded, and a spinner while downloading.
 */
public class BgItemView extends FrameLayout {

    private final ImageView imageView;
    private final TextView selectView;
    private final TextView downloadView;
    private final ProgressBar progressBar;
    private boolean select;

    public BgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 160 dp converted to pixels, so the image is 160 px tall on a 1.0 density screen and 480
        // px on a 3.0 one.
        int height = (int) (160 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        // Children are added image first, then the marks, then the spinner; a FrameLayout draws
        // later children on top, so the marks and spinner sit over the image.
        selectView = mark(context, "当前", Color.parseColor("#D0021B"), Gravity.TOP | Gravity.RIGHT);
        downloadView = mark(context, "点击下载", Color.parseColor("#99000000"), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private TextView mark(Context context, String text, int background, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(background);
        // Padding is in raw pixels, not dp, so the marks look smaller on dense screens.
        view.setPadding(8, 4, 8, 4);
        view.setVisibility(View.GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Reads the stored flag, not the mark's visibility.
     */
    public boolean isSelect() {
        return select;
    }

    public void select(boolean select) {
        this.select = select;
        selectView.setVisibility(select ? View.VISIBLE : View.GONE);
    }

    /**
     * Inverted: true means the file is downloaded, which hides the "点击下载" mark, and false shows
     * it.
     */
    public void setDownload(boolean download) {
        downloadView.setVisibility(download ? View.GONE : View.VISIBLE);
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }
}
