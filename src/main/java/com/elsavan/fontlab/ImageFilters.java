package com.elsavan.fontlab;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * The editor's filters. Each returns a new bitmap computed from the given one's pixels and leaves
 * the given one unchanged; alpha is kept except where roundCorner cuts the corners away.
 */
public class ImageFilters {

    private static final int[] SMOOTH = {1, 1, 1, 1, 1, 1, 1, 1, 1};
    private static final int[] MEAN_REMOVE = {-1, -1, -1, -1, 9, -1, -1, -1, -1};
    private static final int[] EMBOSS = {-1, 0, -1, 0, 4, 0, -1, 0, -1};
    private static final int[] ENGRAVE = {-2, 0, 0, 0, 2, 0, 0, 0, 0};

    public static Bitmap smooth(Bitmap src) {
        return convolve(src, SMOOTH, 9, 0);
    }

    public static Bitmap meanRemove(Bitmap src) {
        return convolve(src, MEAN_REMOVE, 1, 0);
    }

    public static Bitmap emboss(Bitmap src) {
        return convolve(src, EMBOSS, 1, 127);
    }

    public static Bitmap engrave(Bitmap src) {
        return convolve(src, ENGRAVE, 1, 95);
    }

    /** Brightens the mid-tones with a gamma of 1.8. */
    public static Bitmap gamma(Bitmap src) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = (int) Math.round(255 * Math.pow(i / 255.0, 1 / 1.8));
        }
        return mapChannels(src, table);
    }

    public static Bitmap brightness(Bitmap src) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = clamp(i + 60);
        }
        return mapChannels(src, table);
    }

    /** Spreads each channel away from the middle grey 128 by half again. */
    public static Bitmap contrast(Bitmap src) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = clamp((int) Math.round((i - 128) * 1.5 + 128));
        }
        return mapChannels(src, table);
    }

    public static Bitmap invert(Bitmap src) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = 255 - i;
        }
        return mapChannels(src, table);
    }

    /** Reduces each channel to steps of 32. */
    public static Bitmap colorDepth32(Bitmap src) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = i / 32 * 32;
        }
        return mapChannels(src, table);
    }

    public static Bitmap grayscale(Bitmap src) {
        return sepiaTint(src, 1, 1, 1);
    }

    /** The grey value of each pixel scaled by the red, green and blue factors. */
    public static Bitmap sepiaTint(Bitmap src, double red, double green, double blue) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int grey = grey(pixels[i]);
            pixels[i] = argb(pixels[i], (int) (grey * red), (int) (grey * green), (int) (grey * blue));
        }
        return result(src, pixels);
    }

    /** Moves each channel half as far again from the pixel's grey value. */
    public static Bitmap saturation(Bitmap src) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i], grey = grey(p);
            pixels[i] = argb(p, grey + (red(p) - grey) * 3 / 2, grey + (green(p) - grey) * 3 / 2,
                    grey + (blue(p) - grey) * 3 / 2);
        }
        return result(src, pixels);
    }

    /** Blends each pixel three tenths of the way to orange. */
    public static Bitmap tint(Bitmap src) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = argb(p, (red(p) * 7 + 255 * 3) / 10, (green(p) * 7 + 128 * 3) / 10,
                    blue(p) * 7 / 10);
        }
        return result(src, pixels);
    }

    /** Each pixel ANDed with the colour, so only its channels are kept. */
    public static Bitmap shading(Bitmap src, int color) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] &= color;
        }
        return result(src, pixels);
    }

    /** Makes the corners transparent outside a rounded edge of radius one eighth of the shorter side. */
    public static Bitmap roundCorner(Bitmap src) {
        int width = src.getWidth(), height = src.getHeight();
        float radius = Math.min(width, height) / 8f;
        int[] pixels = pixels(src);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = Math.max(0, Math.max(radius - (x + 0.5f), x + 0.5f - (width - radius)));
                float dy = Math.max(0, Math.max(radius - (y + 0.5f), y + 0.5f - (height - radius)));
                if (dx * dx + dy * dy > radius * radius) {
                    pixels[y * width + x] = 0;
                }
            }
        }
        return result(src, pixels);
    }

    /** Adds random noise of up to 50 to each channel. */
    public static Bitmap flea(Bitmap src) {
        Random random = new Random();
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = argb(p, red(p) + random.nextInt(101) - 50, green(p) + random.nextInt(101) - 50,
                    blue(p) + random.nextInt(101) - 50);
        }
        return result(src, pixels);
    }

    /** Makes one pixel in ten, chosen at random, black. */
    public static Bitmap black(Bitmap src) {
        Random random = new Random();
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            if (random.nextInt(10) == 0) {
                pixels[i] &= 0xff000000;
            }
        }
        return result(src, pixels);
    }

    /**
     * A 3x3 convolution: the weighted sum of each pixel's neighbourhood divided by factor, plus
     * offset. Neighbours past the edge are taken from the nearest edge pixel.
     */
    private static Bitmap convolve(Bitmap src, int[] kernel, int factor, int offset) {
        int width = src.getWidth(), height = src.getHeight();
        int[] in = pixels(src);
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++) {
                    int nx = Math.min(width - 1, Math.max(0, x + k % 3 - 1));
                    int ny = Math.min(height - 1, Math.max(0, y + k / 3 - 1));
                    int p = in[ny * width + nx];
                    r += red(p) * kernel[k];
                    g += green(p) * kernel[k];
                    b += blue(p) * kernel[k];
                }
                int i = y * width + x;
                out[i] = argb(in[i], r / factor + offset, g / factor + offset, b / factor + offset);
            }
        }
        return result(src, out);
    }

    /** Replaces each colour channel c by table[c]. */
    private static Bitmap mapChannels(Bitmap src, int[] table) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = argb(p, table[red(p)], table[green(p)], table[blue(p)]);
        }
        return result(src, pixels);
    }

    private static int[] pixels(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private static Bitmap result(Bitmap src, int[] pixels) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return out;
    }

    private static int grey(int p) {
        return (int) (0.299 * red(p) + 0.587 * green(p) + 0.114 * blue(p));
    }

    /** The given pixel's alpha with the three channels clamped to 0..255. */
    private static int argb(int alphaFrom, int r, int g, int b) {
        return (alphaFrom & 0xff000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(int c) {
        return Math.max(0, Math.min(255, c));
    }

    private static int red(int p) {
        return (p >> 16) & 0xff;
    }

    private static int green(int p) {
        return (p >> 8) & 0xff;
    }

    private static int blue(int p) {
        return p & 0xff;
    }
}
