/*
 * Drives the Text and Sticker screens as results of the editor and checks that each adds one layer
 * to the static MainActivityPaper.layers list, returns RESULT_OK and finishes, while blank text
 * adds nothing and leaves the Text screen open. Each test starts from an emptied list and a fresh
 * editor, so counts of 0 or 1 hold whatever test ran before.
 */
package com.elsavan.fontlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Text and Sticker screens, started from the editor, add their layer to it. */
@RunWith(RobolectricTestRunner.class)
public class LayerScreensTest {
    private MainActivityPaper editor;

    @Before
    public void openPaper() {
        // The list is cleared before the editor is made, so layers left by earlier tests cannot
        // raise the counts asserted below.
        MainActivityPaper.layers.clear();
        editor = Journey.paper();
    }

    @Test
    public void typedTextBecomesLayerAndOpensStickers() {
        TextActivity text = Journey.forResult(editor, R.id.btn_text, TextActivity.class);
        ((EditText) text.findViewById(R.id.edit_text)).setText("Hello");
        text.findViewById(R.id.btn_done).performClick();
        assertEquals(1, MainActivityPaper.layers.size());
        // A single short line such as "Hello" yields a layer wider than tall, which is all this
        // checks of its shape.
        assertTrue(MainActivityPaper.layers.get(0).getWidth() > MainActivityPaper.layers.get(0).getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertTrue(text.isFinishing());

        // The Text screen's result goes back to the editor with no data intent; the editor is then
        // expected to start the Sticker screen, read here from the shadow's started-activity
        // queue.
        shadowOf(editor).receiveResult(text.getIntent(), Activity.RESULT_OK, null);
        assertEquals(StickerActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyTextAddsNothing() {
        TextActivity text = Journey.forResult(editor, R.id.btn_text, TextActivity.class);
        ((EditText) text.findViewById(R.id.edit_text)).setText("  ");
        text.findViewById(R.id.btn_done).performClick();
        assertEquals(0, MainActivityPaper.layers.size());
        assertEquals("Type some text first", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
    }

    @Test
    public void tappedStickerBecomesLayer() {
        StickerActivity sticker = Journey.forResult(editor, R.id.btn_sticker, StickerActivity.class);
        GridView grid = sticker.findViewById(R.id.grid);
        // No item view is passed; the sticker layer is expected to come from position 1 and id 1
        // alone.
        grid.performItemClick(null, 1, 1);
        assertEquals(1, MainActivityPaper.layers.size());
        // The sticker at position 1 is expected to give a 64 px wide layer.
        assertEquals(64, MainActivityPaper.layers.get(0).getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(sticker).getResultCode());
        assertTrue(sticker.isFinishing());
    }
}
