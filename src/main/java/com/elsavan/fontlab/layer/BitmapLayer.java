package com.elsavan.fontlab.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A layer that shows a bitmap: a text drawn by TextActivity or a sticker.
 */
public class BitmapLayer extends Layer {
    private final Bitmap bitmap;

    public BitmapLayer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
    }
}
