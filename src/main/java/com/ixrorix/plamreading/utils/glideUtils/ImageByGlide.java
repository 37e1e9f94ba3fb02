/*
 * Loads images from URLs into ImageViews through Glide 3. All methods go through load(), which
 * enables full disk caching and adds a placeholder that is also used on error. The circle and
 * round variants add the matching transformation before into().
 */
package com.ixrorix.plamreading.utils.glideUtils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Image loading into views. A placeholder of 0 means none.
 */
public class ImageByGlide {

    public static void setImage(Context context, String url, ImageView imageView) {
        // 0 is the "no placeholder" value that load() checks for.
        setImage(context, url, imageView, 0);
    }

    public static void setImage(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url, placeholder).into(imageView);
    }

    public static void setAvatarImage(Context context, String url, ImageView imageView) {
        // Avatars are circles with no placeholder.
        setCircleImage(context, url, imageView, 0);
    }

    public static void setCircleImage(Context context, String url, ImageView imageView, int placeholder) {
        // A new transform is created on each call. Its getId keeps the cache key the same across
        // calls.
        load(context, url, placeholder).bitmapTransform(new GlideCircleTransform(context)).into(imageView);
    }

    public static void setRoundImage(Context context, String url, ImageView imageView, int radiusDp, int placeholder) {
        load(context, url, placeholder).bitmapTransform(new GlideRoundTransform(context, radiusDp)).into(imageView);
    }

    private static DrawableRequestBuilder<String> load(Context context, String url, int placeholder) {
        // DiskCacheStrategy.ALL caches both the downloaded source and the transformed result, so a
        // later circle or round request for the same URL can skip the network.
        DrawableRequestBuilder<String> builder = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL);
        // A non-zero resource is shown while loading and also if the load fails.
        return placeholder == 0 ? builder : builder.placeholder(placeholder).error(placeholder);
    }
}
