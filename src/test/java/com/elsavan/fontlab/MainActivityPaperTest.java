/*
 * Exercises the editor screen end to end: which buttons a blank paper shows, how a photo is sized
 * or rejected, how often help appears, picking a texture or filter as background, drawing and
 * dragging a layer, saving, sharing and cleanup. Tests build an editor through Journey, act on it
 * with clicks, touches or activity results, then read back the static layers and sourceBitmap
 * fields, the bgLayout background bitmap, toasts and files on external storage. The helpers at the
 * end make a solid square, a single-pointer touch, a drawn snapshot of a view and a colour check
 * tolerant of JPEG loss.
 */
package com.elsavan.fontlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elsavan.fontlab.gallery.GridLayoutActivity;
import com.elsavan.fontlab.layer.Layer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPaperTest {

    @Before
    public void clearLayers() {
        // The layer list is static, so it outlives the editors of earlier tests.
        MainActivityPaper.layers.clear();
    }

    @Test
    public void paperShowsTextureButtonNotFilter() {
        MainActivityPaper editor = Journey.paper();
        // The paper editor shows btn_texture and hides btn_filter as GONE, so it takes no layout
        // space.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_texture).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.btn_filter).getVisibility());
    }

    @Test
    public void tallPhotoIsCappedByTheScreenHeight() throws Exception {
        // A 100 by 500 image is far taller than wide, so after cropping its height exceeds the
        // screen width; the source bitmap must keep that cropped height instead of being fit to
        // the width.
        MainActivityPaper editor = Journey.photoEditor(Journey.image(100, 500, Color.RED));
        Bitmap cropped = BitmapFactory.decodeFile(editor.getIntent().getStringExtra("ImageUri"));
        assertTrue(cropped.getHeight() > editor.getResources().getDisplayMetrics().widthPixels);
        assertEquals(cropped.getHeight(), MainActivityPaper.sourceBitmap.getHeight());
    }

    @Test
    public void photoThatCannotBeDecodedClosesTheEditor() throws Exception {
        // createTempFile makes an empty file, so despite its .jpg name it cannot be decoded as an
        // image.
        File text = File.createTempFile("image", ".jpg");
        text.deleteOnExit();
        // The editor reads the image path from the ImageUri extra, as
        // tallPhotoIsCappedByTheScreenHeight also relies on.
        Intent intent = new Intent().putExtra("IntentValue", 1).putExtra("ImageUri", text.getPath());
        ActivityController<MainActivityPaper> controller = Robolectric.buildActivity(MainActivityPaper.class, intent).setup();
        assertEquals("Could not open the image", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        // Runs the finishing activity through the rest of its lifecycle so the controller ends
        // cleanly.
        controller.pause().stop().destroy();
    }

    @Test
    public void helpShowsOnTheFirstTwoStartsOnly() {
        // Only HelpDialog instances are counted over three fresh editors; reset clears the
        // shown-dialog list so each start is counted once. Expecting 2 of 3 means the count that
        // limits the help lasts between editors within the test.
        int shown = 0;
        for (int start = 0; start < 3; start++) {
            Journey.paper();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                shown += dialog instanceof HelpDialog ? 1 : 0;
            }
            ShadowDialog.reset();
        }
        assertEquals(2, shown);
    }

    @Test
    public void textureChosenInGridBecomesBackground() {
        MainActivityPaper editor = Journey.paper();
        GridLayoutActivity grid = Journey.forResult(editor, R.id.btn_texture, GridLayoutActivity.class);
        GridView view = grid.findViewById(R.id.grid);
        // The grid holds one cell per entry of textureResIds.
        assertEquals(MainActivityPaper.textureResIds.length, view.getAdapter().getCount());
        // Position 12 stands for textureResIds[12], decoded below so its top-left pixel can be
        // compared with the editor's background.
        view.performItemClick(null, 12, 12);
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());

        // The grid's own result intent carries the choice back to the editor.
        shadowOf(editor).receiveResult(grid.getIntent(), Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        Bitmap texture = BitmapFactory.decodeResource(editor.getResources(), MainActivityPaper.textureResIds[12]);
        assertEquals(texture.getPixel(0, 0), background(editor).getPixel(0, 0));
    }

    @Test
    public void layerIsDrawnOverBackgroundAndDraggedByFinger() throws Exception {
        MainActivityPaper editor = Journey.photoEditor(Journey.image(300, 200, Color.RED));
        View sorter = editor.findViewById(R.id.photoSorter);
        // The 40 px blue square is expected to centre horizontally in the sorter view, within half
        // a pixel for odd widths.
        MainActivityPaper.addLayer(square(Color.BLUE));
        Layer layer = MainActivityPaper.layers.get(0);
        assertEquals(sorter.getWidth() / 2f, layer.centerX, 0.5);
        // Drawing the sorter into a bitmap shows the layer's pixels on top of the red background
        // at the centre.
        assertEquals(Color.BLUE, snapshot(sorter).getPixel(sorter.getWidth() / 2, sorter.getHeight() / 2));

        float x = layer.centerX, y = layer.centerY;
        // Down at the layer's centre grabs it, the move shifts it by (+30, +10) and up ends the
        // drag, so the centre moves by exactly that offset.
        sorter.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        sorter.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30, y + 10));
        sorter.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 30, y + 10));
        assertEquals(x + 30, layer.centerX, 0.01);
        assertEquals(y + 10, layer.centerY, 0.01);
        // The editor is expected to consume DPAD_CENTER, so onKeyDown returns true.
        assertTrue(editor.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
    }

    @Test
    public void filterPanelPreviewsAndTapSetsFilteredBackground() throws Exception {
        MainActivityPaper editor = Journey.photoEditor(Journey.image(300, 200, Color.RED));
        editor.findViewById(R.id.btn_filter).performClick();
        ViewGroup panel = editor.findViewById(R.id.filterlayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ViewGroup previews = (ViewGroup) panel.getChildAt(0);
        // Twenty-one filter previews are expected, each with a drawable already set.
        assertEquals(21, previews.getChildCount());
        for (int i = 0; i < 21; i++) {
            assertNotNull(((ImageView) previews.getChildAt(i)).getDrawable());
        }
        ImageView invert = editor.findViewById(R.id.effect_invert);
        // Inverting pure red gives cyan: (255-255, 255-0, 255-0) is (0, 255, 255); the check
        // allows JPEG drift.
        assertClose(Color.CYAN, ((BitmapDrawable) invert.getDrawable()).getBitmap().getPixel(45, 45));
        ImageView sepia = editor.findViewById(R.id.effect_sepia);
        ImageView sepiaGreen = editor.findViewById(R.id.effect_sepia_green);
        // The two sepia variants must give different bitmaps, so the green one is not a copy of
        // plain sepia.
        assertFalse(((BitmapDrawable) sepia.getDrawable()).getBitmap().sameAs(((BitmapDrawable) sepiaGreen.getDrawable()).getBitmap()));

        // AsyncTask work runs on the calling thread, and idling the main looper then delivers the
        // posted result, so the filtered background is set before it is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        invert.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap background = background(editor);
        // The filtered background keeps the full source width, not the preview size.
        assertEquals(MainActivityPaper.sourceBitmap.getWidth(), background.getWidth());
        assertClose(Color.CYAN, background.getPixel(10, 10));
    }

    @Test
    public void saveWritesNumberedFilesAndShareSendsTheLast() throws Exception {
        // Saving writes into the FontLab folder on external storage, which needs the storage
        // reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivityPaper editor = Journey.photoEditor(Journey.image(300, 200, Color.RED));
        // Sharing before any save has no file to send.
        editor.findViewById(R.id.btn_share).performClick();
        assertEquals("Save image first", ShadowToast.getTextOfLatestToast());

        MainActivityPaper.addLayer(square(Color.BLUE));
        editor.findViewById(R.id.btn_save).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "FontLab");
        // The first save is numbered 1; the red background shows at a corner and the blue layer at
        // the centre.
        Bitmap saved = BitmapFactory.decodeFile(new File(folder, "Font_Lab_1.png").getPath());
        assertNotNull(saved);
        assertClose(Color.RED, saved.getPixel(5, 5));
        assertClose(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        // A second save takes the next number instead of overwriting, and share then wraps a send
        // of that latest file in a chooser's EXTRA_INTENT.
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(new File(folder, "Font_Lab_2.png").exists());

        editor.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(folder, "Font_Lab_2.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void failedSaveIsReportedAndNotOfferedForSharing() {
        MainActivityPaper editor = Journey.paper();
        // Pointing tempFile into a folder that does not exist makes the write fail; the share
        // check after it shows a failed save is not kept as the last saved file.
        editor.tempFile = new File(editor.getFilesDir(), "missing/FontLab_1.jpg");
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.btn_share).performClick();
        assertEquals("Save image first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFinishesAndDestroyDeletesTempFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivityPaper editor = Journey.paper();
        assertTrue(editor.tempFile.exists());
        // Back finishes the editor; pause and destroy are then called through instrumentation, and
        // destroy must remove tempFile.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(editor);
        assertFalse(editor.tempFile.exists());
    }

    static Bitmap square(int color) {
        // A 40 by 40 square of one colour, so any pixel of the layer reads back as that colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both now, with no meta state; callers send down, move and
        // up in that order.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    private static Bitmap snapshot(View view) {
        // Draws the view's whole tree into a bitmap of its laid-out size, so the view must already
        // have a width and height above zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap background(Activity editor) {
        // The cast fails if bgLayout's background is anything but a BitmapDrawable.
        return ((BitmapDrawable) editor.findViewById(R.id.bgLayout).getBackground()).getBitmap();
    }

    /** JPEG changes colours a little. */
    static void assertClose(int expected, int actual) {
        // Each channel may differ by at most 19: a saved 255 read as 240 passes, read as 230
        // fails.
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 20
                && Math.abs(Color.green(expected) - Color.green(actual)) < 20
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 20);
    }
}
