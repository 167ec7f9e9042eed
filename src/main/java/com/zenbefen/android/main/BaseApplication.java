/*
 * Runs once when the process starts, before any screen, and fills the shared state the rest of the
 * app reads: the parsed configuration, the screen size in Variable, the file folder and the global
 * image loader.
 */
package com.zenbefen.android.main;

import android.app.Application;
import android.util.DisplayMetrics;

import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up, once before any screen reads them, the configuration, the screen size, the file folder
 * and the image loader.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because the nav bar colour, API URLs and Util.isConnected all read
        // state that init sets.
        ConfigureUtils.init(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Variable.WIDTH = dm.widthPixels;
        Variable.HEIGHT = dm.heightPixels;
        // Ends in a slash; UserContext looks for user.json in this folder.
        Variable.FILE_PATH = getFilesDir().getAbsolutePath() + "/zenbefen/";
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
