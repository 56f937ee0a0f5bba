/*
 * Holds one Bitmap given at construction and draws it with its top-left corner at (0, 0), using
 * the caller's Paint.
 */
package com.evsalix.gamelib.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapLayer {
    private Bitmap bitmap;

    public BitmapLayer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
