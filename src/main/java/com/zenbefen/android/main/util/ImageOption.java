package com.zenbefen.android.main.util;

import com.zenbefen.android.app408.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The image loader's display options.
 */
public class ImageOption {

    /**
     * default_logo_50 while loading, when empty and on failure; cached in memory and on disk.
     */
    public static final DisplayImageOptions def_50 = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_logo_50)
            .showImageForEmptyUri(R.drawable.default_logo_50)
            .showImageOnFail(R.drawable.default_logo_50)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
}
