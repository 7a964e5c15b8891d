/*
 * Lists four sticker drawables in the shared grid from GridLayoutActivity.showGrid. On a tap it
 * decodes the chosen one, passes the bitmap to MainActivityPaper.addLayer and closes with
 * RESULT_OK.
 */
package com.elsavan.fontlab;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elsavan.fontlab.gallery.GridLayoutActivity;

/**
 * Shows the stickers in a grid; a tap adds that sticker as a layer of the editor.
 */
public class StickerActivity extends Activity {
    /**
     * The grid's positions index this array, so its order is the order shown and the one looked up
     * on a tap.
     */
    private final Integer[] stickerResIds = new Integer[]{
            R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridLayoutActivity.showGrid(this, stickerResIds, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped sticker is decoded; the grid shows the others by resource ID
                // alone.
                MainActivityPaper.addLayer(BitmapFactory.decodeResource(getResources(),
                        stickerResIds[position]));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
