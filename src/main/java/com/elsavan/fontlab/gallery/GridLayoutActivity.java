/*
 * Provides one grid screen used in two ways. Its own onCreate lists the paper textures and returns
 * the tapped position to the caller. The static showGrid fills any activity with a grid of
 * drawables and leaves the tap to that caller's listener, as StickerActivity does. The adapter
 * reads the array it was given on each call, so grid positions map straight to array indices.
 */
package com.elsavan.fontlab.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elsavan.fontlab.MainActivityPaper;
import com.elsavan.fontlab.R;

/**
 * Shows the paper textures in a grid; a tap returns its position as "result", the index into
 * MainActivityPaper.textureResIds.
 */
public class GridLayoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showGrid(this, MainActivityPaper.textureResIds, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is sent back, and the caller looks the texture up in the same
                // array, so both must keep the same order.
                setResult(RESULT_OK, new Intent().putExtra("result", position));
                finish();
            }
        });
    }

    /**
     * Makes the activity's content a grid of the drawables, in the given order.
     */
    public static void showGrid(final Activity activity, final Integer[] resIds,
                                AdapterView.OnItemClickListener listener) {
        // Replaces the activity's whole content view with the grid layout.
        activity.setContentView(R.layout.activity_grid);
        GridView grid = activity.findViewById(R.id.grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return resIds.length;
            }

            @Override
            public Object getItem(int position) {
                return resIds[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they are, so every call sets the size, scale type
                // and image again. Each cell is 200 px high and as wide as its column.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(activity);
                image.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 200));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(resIds[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(listener);
    }
}
