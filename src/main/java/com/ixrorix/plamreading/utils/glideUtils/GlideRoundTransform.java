/*
 * A Glide BitmapTransformation that paints the image into an anti-aliased rounded rectangle of the
 * same size, with the corners left transparent. The radius is given in dp and turned into pixels
 * once, in the constructor, through DpiUtils.
 */
package com.ixrorix.plamreading.utils.glideUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ixrorix.plamreading.utils.DpiUtils;

/**
 * Rounds the corners of an image by a radius in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Corner radius in pixels, already converted from dp. It is also part of the cache id.
     */
    private final float mRadius;

    public GlideRoundTransform(Context context, int radiusDp) {
        super(context);
        mRadius = DpiUtils.dipTopx(radiusDp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The result keeps the source's size whatever outWidth and outHeight are. A pooled bitmap
        // of that size is reused when one is free.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The shader draws the source at its own position, so the rounded rect covering the full
        // bounds copies the image and clips only the corners.
        new Canvas(result).drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Adding the radius to the key keeps images rounded by different radii from sharing one
        // cached result.
        return getClass().getName() + mRadius;
    }
}
