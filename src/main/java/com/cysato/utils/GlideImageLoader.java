/*
 * Loads banner images with Glide into the given ImageView, accepting any path type Glide can load;
 * using the application context keeps the request off the caller's lifecycle.
 */
package com.cysato.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner图片加载器
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context.getApplicationContext()).load(path).into(imageView);
    }

}
