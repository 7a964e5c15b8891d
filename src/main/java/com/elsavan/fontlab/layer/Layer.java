package com.elsavan.fontlab.layer;

import android.graphics.Canvas;

/**
 * One picture over the background: its centre, scale and angle (degrees) in the view, set by
 * PhotoSortrView.
 */
public abstract class Layer {
    public float centerX, centerY;
    public float scale = 1;
    public float angle = 0;
    /** False until the view has given the layer its first position. */
    public boolean placed = false;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the unscaled, unturned content centred on the origin. */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(angle);
        canvas.scale(scale, scale);
        drawContent(canvas);
        canvas.restore();
    }

    /** Whether the point (x, y) of the view lies on the layer, turned and scaled as it is shown. */
    public boolean contains(float x, float y) {
        double radians = Math.toRadians(-angle);
        float dx = x - centerX, dy = y - centerY;
        double localX = (dx * Math.cos(radians) - dy * Math.sin(radians)) / scale;
        double localY = (dx * Math.sin(radians) + dy * Math.cos(radians)) / scale;
        return Math.abs(localX) <= getWidth() / 2f && Math.abs(localY) <= getHeight() / 2f;
    }
}
