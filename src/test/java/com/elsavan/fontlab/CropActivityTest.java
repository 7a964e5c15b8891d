/*
 * Robolectric tests that reach the crop screen through Journey using generated one-colour PNGs,
 * then press its buttons and check what is written and started. They cover the downscaling of a
 * large source, the written JPEG and the intent to the editor, a save that fails, the fixed-ratio
 * toggle with its seek bars, rotation and cancel.
 */
package com.elsavan.fontlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void cropWritesJpegAndOpensEditor() throws Exception {
        CropActivity crop = Journey.crop(Journey.image(2400, 1200, Color.RED));
        // 2400x1200 halves twice to fit 1000 px: inSampleSize 4.
        assertEquals(600, crop.sourceBitmap.getWidth());
        assertEquals(300, crop.sourceBitmap.getHeight());

        crop.findViewById(R.id.Button_crop).performClick();
        Bitmap written = BitmapFactory.decodeFile(crop.outputFile.getPath());
        // The centre pixel is compared with assertClose, because JPEG compression need not keep
        // pure red exact.
        MainActivityPaperTest.assertClose(Color.RED, written.getPixel(written.getWidth() / 2, written.getHeight() / 2));
        Intent editor = shadowOf(crop).getNextStartedActivity();
        assertEquals(MainActivityPaper.class.getName(), editor.getComponent().getClassName());
        // The editor is expected to receive mode 1 and the path of the written file as its extras.
        assertEquals(1, editor.getIntExtra("IntentValue", 0));
        assertEquals(crop.outputFile.getPath(), editor.getStringExtra("ImageUri"));
        assertTrue(crop.isFinishing());
    }

    @Test
    public void cropThatCannotBeWrittenStaysOnTheCropScreen() throws Exception {
        CropActivity crop = Journey.crop(Journey.image(400, 400, Color.RED));
        // The parent directory does not exist, so writing the image fails.
        crop.outputFile = new File(crop.getFilesDir(), "missing/Image_1.jpg");
        // Clears whatever was started on the way here, so the null check below sees only what the
        // crop button starts.
        shadowOf(crop).clearNextStartedActivities();
        crop.findViewById(R.id.Button_crop).performClick();
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertFalse(crop.isFinishing());
    }

    @Test
    public void fixedRatioTogglesSeekBarsWhichSetTheRatio() throws Exception {
        CropActivity crop = Journey.crop(Journey.image(800, 800, Color.BLUE));
        SeekBar x = crop.findViewById(R.id.aspectRatioXSeek);
        SeekBar y = crop.findViewById(R.id.aspectRatioYSeek);
        assertFalse(x.isEnabled());
        crop.findViewById(R.id.fixedAspectRatioToggle).performClick();
        assertTrue(x.isEnabled() && y.isEnabled());
        // With x at 40 and y at 10 the expected ratio is 4:1. The 0.1 tolerance allows for
        // rounding in the cropped size.
        x.setProgress(40);
        y.setProgress(10);
        crop.findViewById(R.id.Button_crop).performClick();
        Bitmap written = BitmapFactory.decodeFile(crop.outputFile.getPath());
        assertEquals(4.0, (double) written.getWidth() / written.getHeight(), 0.1);

        crop.findViewById(R.id.fixedAspectRatioToggle).performClick();
        assertFalse(x.isEnabled() || y.isEnabled());
    }

    @Test
    public void rotateTurnsTheImageAndCancelFinishes() throws Exception {
        CropActivity crop = Journey.crop(Journey.image(800, 400, Color.GREEN));
        crop.findViewById(R.id.Button_rotate).performClick();
        // Idling the main looper lets any work posted by the rotate click run before the cropped
        // image is read.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap cropped = ((com.edmodo.cropper.CropImageView) crop.findViewById(R.id.CropImageView)).getCroppedImage();
        // A landscape 800x400 source that comes out taller than wide shows that it was turned.
        assertTrue(cropped.getHeight() > cropped.getWidth());

        crop.findViewById(R.id.Button_cancel).performClick();
        assertTrue(crop.isFinishing());
    }
}
