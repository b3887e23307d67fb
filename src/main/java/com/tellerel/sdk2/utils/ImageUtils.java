/*
 * Loads a remote image into an ImageView. It does nothing for a destroyed activity or an empty
 * url, and prefixes "http:" to urls that start with '/', such as scheme-relative ones.
 */
package com.tellerel.sdk2.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.zhy.base.imageloader.ImageLoader;

public class ImageUtils {
    public static void loadImage(Activity context, String url, ImageView imageView) {
        if (context.isDestroyed() || url == null || url.length() <= 0) {
            return;
        }
        if (url.charAt(0) == '/') {
            ImageLoader.with(context).load("http:" + url, imageView);
        } else {
            ImageLoader.with(context).load(url, imageView);
        }
    }
}
