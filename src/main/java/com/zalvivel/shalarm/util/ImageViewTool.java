/*
 * Loads a network image into an ImageView, showing a default drawable while the image loads and if
 * the load fails.
 */
package com.zalvivel.shalarm.util;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.androidquery.AQuery;

/**
 * 异步加载网络图片
 */
public class ImageViewTool {
    /**
     * 加载中及加载失败时显示默认图片
     */
    public static void getAsyncImageBg(String url, ImageView imageView, int defaultResId) {
        // The two true flags turn on memory and file caching, the first 0 means no down-sampling
        // and the last 0 means no animation; the decoded default bitmap shows while loading, and
        // the same resource id is the fallback on failure.
        new AQuery(imageView.getContext()).id(imageView).image(url, true, true, 0, defaultResId,
                BitmapFactory.decodeResource(imageView.getResources(), defaultResId), 0);
    }
}
