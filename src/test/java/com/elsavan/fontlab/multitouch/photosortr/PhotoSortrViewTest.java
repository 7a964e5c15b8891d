/*
 * Tests PhotoSortrView's touch handling on a 400 by 400 view holding two blank bitmap layers, a
 * 100 px bottom one and a 40 px top one, both starting centred at (200, 200) as the assertions
 * show. One finger drags the topmost layer under it, two fingers scale and turn it, and a touch on
 * empty space moves nothing. The touch helper builds raw multi-pointer events and calls
 * onTouchEvent directly.
 */
package com.elsavan.fontlab.multitouch.photosortr;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.elsavan.fontlab.layer.BitmapLayer;
import com.elsavan.fontlab.layer.Layer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoSortrViewTest {
    private PhotoSortrView view;
    private final ArrayList<Layer> layers = new ArrayList<Layer>();
    private Layer bottom, top;

    @Before
    public void twoLayers() {
        view = new PhotoSortrView(RuntimeEnvironment.getApplication(), null);
        // Layout gives the view its 400 by 400 size, so the layers can be placed at its centre.
        view.layout(0, 0, 400, 400);
        bottom = new BitmapLayer(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        top = new BitmapLayer(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        layers.add(bottom);
        layers.add(top);
        // The later entry is the top layer and takes the touch where both overlap.
        view.setLayers(RuntimeEnvironment.getApplication(), layers);
    }

    /** A touch by one finger at (x, y), or by two at (x, y) and (x2, y2). */
    private void touch(int action, float... xy) {
        // Each pair of values becomes one pointer with ids 0, 1 and so on; an odd trailing value
        // is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Time 0, no meta or button state, precision 1 and zero device, edge and source values.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void fingerMovesOnlyTheTopmostLayerUnderIt() {
        // (210, 210) lies on both layers; the top one takes the drag of (+50, +10), moving from
        // (200, 200) to (250, 210).
        touch(MotionEvent.ACTION_DOWN, 210, 210);
        touch(MotionEvent.ACTION_MOVE, 260, 220);
        assertEquals(250, top.centerX, 0.01);
        assertEquals(210, top.centerY, 0.01);
        assertEquals(200, bottom.centerX, 0.01);

        // (240, 240) lies on the bottom layer alone.
        touch(MotionEvent.ACTION_DOWN, 240, 240);
        // The move of -10 shifts the bottom centre from 200 to 190.
        touch(MotionEvent.ACTION_MOVE, 230, 240);
        assertEquals(190, bottom.centerX, 0.01);
        assertEquals(250, top.centerX, 0.01);
    }

    @Test
    public void touchOnNoLayerMovesNothing() {
        // (20, 20) lies outside the bottom layer's 150 to 250 square, so the move is ignored.
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_MOVE, 200, 200);
        assertEquals(200, bottom.centerX, 0.01);
        assertEquals(200, top.centerX, 0.01);
    }

    @Test
    public void twoFingersScaleAndTurnTheLayer() {
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        // The pointer index goes in the action's high bits; the second finger lands 10 px right of
        // the first.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 200, 210, 200);
        // The span grows from 10 px along x to 20 px along y: twice the distance gives scale 2 and
        // the quarter turn gives 90 degrees.
        touch(MotionEvent.ACTION_MOVE, 200, 200, 200, 220);
        assertEquals(2, top.scale, 0.001);
        assertEquals(90, top.angle, 0.001);
        assertEquals(1, bottom.scale, 0.001);

        view.confirm();
        // Scaled twice, the 40 px layer now reaches 35 px from its centre.
        touch(MotionEvent.ACTION_DOWN, 235, 200);
        touch(MotionEvent.ACTION_MOVE, 245, 200);
        // The drag of +10 moves the centre from 200 to 210, so the hit test used the scaled size.
        assertEquals(210, top.centerX, 0.01);
    }
}
