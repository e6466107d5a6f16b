package com.dordenex.yuegeche.dealer.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    /**
     * Loads url into imageView with Glide; res shows while it loads and when it fails.
     */
    public static void loadImage(Context context, ImageView imageView, String url, int res) {
        Glide.with(context).load(url).placeholder(res).error(res).into(imageView);
    }

    public static void loadAvatar(Context context, ImageView imageView, String url, int res) {
        // Avatars are loaded exactly as other images, with res as both placeholder and error
        // picture.
        loadImage(context, imageView, url, res);
    }
}
