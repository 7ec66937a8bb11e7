/*
 * Cuts the largest centred square from the source and paints it through a shader as a filled
 * circle on a transparent ARGB_8888 bitmap, recycling both intermediate bitmaps.
 */
package com.alvavik.doctor.doctorsapp.customlibs;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to a centred circle.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square: for a 400x300 image, size is 300, x starts at 50 and y at
        // 0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap can return the source itself when the whole image is already square, and
        // recycling it then would destroy the bitmap still being drawn.
        if (squared != source) {
            source.recycle();
        }
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        new Canvas(circle).drawCircle(r, r, r, paint);
        squared.recycle();
        return circle;
    }

    @Override
    public String key() {
        // A fixed key is enough because the output depends only on the input bitmap.
        return "circle";
    }
}
