/*
 * Lets the user pick the home-screen background from a grid that holds a leading empty entry for
 * the bundled default picture followed by image URLs fetched from the server. initData requests
 * the list through fh, and on success showData builds bgUrls and a DataAdapter. Tapping a tile
 * whose image already has a local copy (looked up by ConfigureUtils.findHomeBackground) stores
 * that path as the home background at once. Otherwise the larger image is downloaded into
 * Variable.FILE_PATH and recorded under the tile's URL, so a later tap can select it. selectedView
 * is shared by the adapter and the click listener so that one tile stays highlighted.
 */
package com.zenbefen.android.main.setting;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.zenbefen.android.app408.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.views.BgItemView;
import com.lib.util.MLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class BgManagerActivity extends BaseSimpleActivity {

    private GridView gridView;
    /**
     * Index 0 is always the empty string for the default picture; the rest follow the server
     * order, so a grid position maps straight to a list index.
     */
    private List<String> bgUrls;
    private DataAdapter adapter;
    private DisplayImageOptions options;
    private AnimateFirstDisplayListener animateFirstDisplayListener;
    private BgItemView selectedView;


    /**
     * options and the listener are set here, before onCreate, because every getView call passes
     * them to the image loader.
     */
    public BgManagerActivity() {
        options = ImageOption.def_50;
        animateFirstDisplayListener = new AnimateFirstDisplayListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bgmanager_layout);
        actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
        actionBar.setActionView(getActionView(R.drawable.back_selector));
        actionBar.setTitle("背景管理");
        // The spinner is hidden in both callbacks of initData, whatever the outcome.
        actionBar.showLoading();
        gridView = (GridView) findViewById(R.id.gridView);
        initData();

    }


    private void initData() {
        String url = ConfigureUtils.getHomeBgUrl();
        fh.get(url, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, String strMsg) {
                actionBar.hideLoading();
                ValidateHelper.showFailureError(mActivity, strMsg);
            }

            @Override
            public void onSuccess(String t, String url) {
                actionBar.hideLoading();
                // Skips view work once the activity is finishing; a parse error is only printed,
                // which leaves the grid without an adapter.
                if (!isFinishing()) {
                    try {
                        List<String> newBgs = JsonUtil.getHomeBg(t);
                        showData(newBgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    private void showData(List<String> newBgs) {

        // A fresh list on each call; the leading "" matches the position == 0 branches in both the
        // click listener and getView.
        bgUrls = new ArrayList<>();
        bgUrls.add("");
        bgUrls.addAll(newBgs);
        adapter = new DataAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final BgItemView itemView = (BgItemView) view;
                // Tapping the tile that is already selected changes nothing.
                if (itemView.isSelect()) {
                    return;
                }
                if (position == 0) {
                    // The empty string stands for the default picture; notifyDataSetChanged
                    // re-reads it into the adapter's homePath before rebinding.
                    ConfigureUtils.setHomeBackground("");
                    adapter.notifyDataSetChanged();
                    // selectedView is the one highlighted item. The previous item is cleared before
                    // the new one is marked, so only one stays selected.
                    if (selectedView != null) {
                        selectedView.select(false);
                    }
                    itemView.select(true);
                    selectedView = itemView;
                    return;
                }
                final String furl = bgUrls.get(position);
                // The download target folder is created on demand so that fh.download has a place
                // to write the file.
                File file = new File(Variable.FILE_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String path = ConfigureUtils.findHomeBackground(furl);
                // A local copy exists, so the background switches without any network request.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    ConfigureUtils.setHomeBackground(path);
                    adapter.notifyDataSetChanged();
                    if (selectedView != null) {
                        selectedView.select(false);
                    }
                    itemView.select(true);
                    selectedView = itemView;
                    return;
                }
                // The name comes from the current time in milliseconds, so each download gets its
                // own file.
                final String filePath = Variable.FILE_PATH + System.currentTimeMillis() + ".png";
                itemView.showLoading();

                String tempUrl = furl;
                // 把方形缩略图地址换成大图地址再下载
                if (("" + tempUrl).endsWith("!square")) {
                    tempUrl = tempUrl.replace("!square", "!default568x2");
                }
                MLog.log("teUrl:%0", tempUrl);
                fh.download(tempUrl, filePath, new AjaxCallBack<File>() {
                    @Override
                    public void onSuccess(File t, String url) {
                        // The mapping is keyed by furl, the grid's thumbnail URL, not tempUrl, so
                        // findHomeBackground(bgUrls.get(position)) finds this file on the next tap
                        // and in getView.
                        ConfigureUtils.mappingHomeBackground(furl, filePath);
                        itemView.hideLoading();
                        // A finished download does not change the background; the user taps again,
                        // and the tap then takes the local-copy branch above.
                        itemView.setDownload(true);
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        itemView.hideLoading();
                        CustomToast.showToast(mActivity, strMsg);
                    }
                });
            }
        });
    }


    /**
     * homePath caches the current background path and is compared with each tile's local path to
     * decide which tile shows as selected.
     */
    private class DataAdapter extends BaseAdapter {

        private Drawable defaultDrawable;
        private String homePath = "";

        public DataAdapter() {
            homePath = ConfigureUtils.getHomeBackground();
            try {
                // On an IOException defaultDrawable stays null and the default tile gets no
                // picture.
                InputStream in = getAssets().open("metro_default_bg.png");
                defaultDrawable = new BitmapDrawable(getResources(), in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return bgUrls == null ? 0 : bgUrls.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // homePath is refreshed before super so the rebinding it triggers sees the new choice.
            homePath = ConfigureUtils.getHomeBackground();
            super.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // Items are read from bgUrls directly, so getItem and getItemId are not used for
            // lookups.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new BgItemView(mContext, null);
            }
            BgItemView rectView = (BgItemView) convertView;

            String url = bgUrls.get(position);
            String path = ConfigureUtils.findHomeBackground(url);
            if (position == 0) {
                rectView.getImageView().setBackgroundDrawable(defaultDrawable);
                // The default tile is selected exactly when no background path is stored.
                rectView.select(TextUtils.isEmpty(homePath));
                rectView.setDownload(true);
            } else {
                File file = new File(path);
                if (!TextUtils.isEmpty(path) && file.exists()) {
                    // A downloaded image is shown from its local file and is selected when its
                    // path equals the stored background.
                    loader.displayImage(Uri.fromFile(file).toString(), rectView.getImageView(), options,
                            animateFirstDisplayListener);
                    rectView.select(homePath.equals(path));
                    rectView.setDownload(true);
                } else {
                    // A tile without a local copy shows the remote image and the not-downloaded
                    // state, and is never selected.
                    loader.displayImage(url, rectView.getImageView(), options,
                            animateFirstDisplayListener);
                    rectView.select(false);
                    rectView.setDownload(false);
                }
            }
            // Until a tap sets it, the first bound view that shows as selected becomes selectedView,
            // so the next tap can clear its highlight.
            if (rectView.isSelect() && selectedView == null) {
                selectedView = rectView;
            }
            return convertView;
        }

    }
}
