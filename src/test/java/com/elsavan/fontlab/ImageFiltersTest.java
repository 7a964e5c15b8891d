/*
 * Checks ImageFilters on tiny bitmaps by reading only the middle pixel of a 3x3 image. All eight
 * neighbours of that pixel are real pixels, so edge clamping never comes into play. The expected
 * colours are the filters' arithmetic worked by hand, clamping included, and one check confirms
 * that the source bitmap is left unchanged.
 */
package com.elsavan.fontlab;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

    /** A 3x3 bitmap of the outer colour with another colour in the middle. */
    private static Bitmap bitmap(int outer, int middle) {
        Bitmap bitmap = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(outer);
        bitmap.setPixel(1, 1, middle);
        return bitmap;
    }

    private static int middle(Bitmap bitmap) {
        return bitmap.getPixel(1, 1);
    }

    @Test
    public void convolutionsWeighNeighboursDivideAndOffset() {
        // Smoothing averages the nine pixels: 255 / 9.
        assertEquals(Color.rgb(28, 28, 28), middle(ImageFilters.smooth(bitmap(Color.BLACK, Color.WHITE))));
        // Emboss weights add up to 0, so a flat picture becomes its offset, 127.
        assertEquals(Color.rgb(127, 127, 127), middle(ImageFilters.emboss(bitmap(Color.rgb(90, 30, 200), Color.rgb(90, 30, 200)))));
    }

    @Test
    public void colourFormulasLeaveTheSourceUnchanged() {
        int colour = Color.rgb(100, 150, 200);
        Bitmap source = bitmap(colour, colour);
        // grey = 0.299 * 100 + 0.587 * 150 + 0.114 * 200 = 140
        assertEquals(Color.rgb(140, 140, 140), middle(ImageFilters.grayscale(source)));
        // Grey 140 is scaled per channel: 140 * 1.5 = 210, 140 * 0.6 = 84, and 140 * 0.12 = 16.8,
        // which the int cast turns into 16.
        assertEquals(Color.rgb(210, 84, 16), middle(ImageFilters.sepiaTint(source, 1.5, 0.6, 0.12)));
        assertEquals(Color.rgb(155, 105, 55), middle(ImageFilters.invert(source)));
        // Yellow is 0xFFFFFF00, so ANDing with it keeps red and green and zeroes blue.
        assertEquals(Color.rgb(100, 150, 0), middle(ImageFilters.shading(source, Color.YELLOW)));
        // Each channel drops to a multiple of 32: 100 becomes 96, 150 becomes 128 and 200 becomes
        // 192.
        assertEquals(Color.rgb(96, 128, 192), middle(ImageFilters.colorDepth32(source)));
        assertEquals(colour, middle(source));
    }

    @Test
    public void channelsAreClampedTo0And255() {
        // White's grey is about 255, and 255 * 2.45 is about 625, so every channel is clamped to
        // 255.
        assertEquals(Color.rgb(255, 255, 255), middle(ImageFilters.sepiaTint(bitmap(Color.WHITE, Color.WHITE), 2.45, 2.45, 2.45)));
        // Mean removal gives 9 * 0 - 8 * 255 for a black pixel among white ones.
        assertEquals(Color.BLACK, middle(ImageFilters.meanRemove(bitmap(Color.WHITE, Color.BLACK))));
        // 255 + 60 is clamped back to 255.
        assertEquals(Color.WHITE, middle(ImageFilters.brightness(bitmap(Color.WHITE, Color.WHITE))));
    }

    @Test
    public void roundCornerMakesCornersTransparent() {
        Bitmap source = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap round = ImageFilters.roundCorner(source);
        // On 16x16 the radius is 2. Pixel (0, 0) has its centre 1.5 in from each edge, and 1.5² +
        // 1.5² = 4.5 > 4, so it is cleared. At (8, 0) dx is 0 and dy is 1.5, which stays within
        // the radius.
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, round.getPixel(15, 15));
        assertEquals(Color.RED, round.getPixel(8, 0));
        assertEquals(Color.RED, round.getPixel(8, 8));
    }
}
