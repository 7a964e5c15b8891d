/*
 * Reads the typed text and refuses it when it is empty after trimming. Otherwise it renders the
 * text into a tightly sized bitmap, passes that to MainActivityPaper.addLayer and finishes with
 * RESULT_OK. The editor receives only the bitmap, not the text.
 */
package com.elsavan.fontlab;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Takes a text, draws it in the app's font and adds it as a layer of the editor.
 */
public class TextActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        final EditText editText = findViewById(R.id.edit_text);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes text of only spaces count as empty. Without the check, empty text
                // would give zero-sized bounds, and createBitmap throws for a width or height of
                // 0.
                String text = editText.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(TextActivity.this, "Type some text first", Toast.LENGTH_SHORT).show();
                    return;
                }
                MainActivityPaper.addLayer(drawText(text));
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Draws the text into a bitmap just large enough for it.
     */
    private Bitmap drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The typeface is read from the assets again each time Done is pressed with text.
        paint.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf"));
        paint.setTextSize(60);
        paint.setColor(Color.BLACK);
        Rect bounds = new Rect();
        // The bounds are measured from the baseline origin, so top is negative for glyphs above
        // the baseline. For example, top -44 with height 58 means the glyphs reach 44 px above the
        // baseline and 14 below it.
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        // Drawing at (-left, -top) moves the glyphs' top-left corner to (0, 0) of the bitmap, so
        // nothing falls outside it.
        new Canvas(bitmap).drawText(text, -bounds.left, -bounds.top, paint);
        return bitmap;
    }
}
