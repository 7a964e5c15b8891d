package com.elsavan.fontlab.multitouch.photosortr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elsavan.fontlab.layer.Layer;

import java.util.ArrayList;

/**
 * Draws the layers over the background and arranges them by touch: one finger drags the touched
 * layer, two fingers scale and turn it. The layer being moved is framed until confirm().
 */
public class PhotoSortrView extends View {
    private ArrayList<Layer> layers = new ArrayList<Layer>();
    private Layer selected;
    private final Paint framePaint = new Paint();
    private float lastX, lastY;
    private float startDistance, startPointerAngle, startScale, startAngle;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.CYAN);
    }

    /** Keeps the given list; a layer not yet placed starts at the view's centre. */
    public void setLayers(Context context, ArrayList<Layer> layers) {
        this.layers = layers;
        for (Layer layer : layers) {
            if (!layer.placed) {
                layer.centerX = getWidth() / 2f;
                layer.centerY = getHeight() / 2f;
                layer.placed = true;
            }
        }
    }

    /** Ends the current move: the layer stays where it is and is no longer framed. */
    public void confirm() {
        selected = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Layer layer : layers) {
            layer.draw(canvas);
            if (layer == selected) {
                float halfWidth = layer.getWidth() * layer.scale / 2;
                float halfHeight = layer.getHeight() * layer.scale / 2;
                canvas.save();
                canvas.translate(layer.centerX, layer.centerY);
                canvas.rotate(layer.angle);
                canvas.drawRect(-halfWidth, -halfHeight, halfWidth, halfHeight, framePaint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                // The last layer in the list is drawn on top, so it is the first one hit.
                for (int i = layers.size() - 1; i >= 0 && selected == null; i--) {
                    if (layers.get(i).contains(event.getX(), event.getY())) {
                        selected = layers.get(i);
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (selected != null && event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    startPointerAngle = pointerAngle(event);
                    startScale = selected.scale;
                    startAngle = selected.angle;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down carries on the drag from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    break;
                }
                if (event.getPointerCount() >= 2) {
                    if (startDistance > 0) {
                        selected.scale = startScale * distance(event) / startDistance;
                    }
                    selected.angle = startAngle + pointerAngle(event) - startPointerAngle;
                } else {
                    selected.centerX += event.getX() - lastX;
                    selected.centerY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float pointerAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }
}
