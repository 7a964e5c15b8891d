/*
 * An editing screen that puts text and sticker layers over a background and saves the composed
 * picture to a numbered file that can then be shared. The background is either a photo or a
 * texture chosen from a gallery screen. onCreate picks the mode from the "IntentValue" extra. Mode
 * 1 decodes the photo at the "ImageUri" path, scales it to fit the screen and shows the filter
 * button; any other value shows the texture button instead. Static fields (layers, sourceBitmap,
 * photoSorterView, instance) are shared so the static addLayer can append a layer and redraw
 * without an activity reference. Saving draws imageLayout into a JPEG temp file and copies it to
 * the numbered file that share sends; filter buttons run EffectTask, which filters the full photo
 * off the UI thread and sets the result as the background.
 */
package com.elsavan.fontlab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elsavan.fontlab.gallery.GridLayoutActivity;
import com.elsavan.fontlab.layer.BitmapLayer;
import com.elsavan.fontlab.layer.Layer;
import com.elsavan.fontlab.multitouch.photosortr.PhotoSortrView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Also serves as the click listener for the six toolbar buttons; onClick dispatches on the clicked
 * view's id.
 */
public class MainActivityPaper extends Activity implements View.OnClickListener {

    /**
     * Filter preview thumbnails: looked up only in photo mode and filled in when the filter button
     * is pressed.
     */
    static ImageView effectSmoothView;
    static ImageView effectGammaView;
    static ImageView effectMeanRemoveView;
    static ImageView effectGrayscaleView;
    static ImageView effectSepiaView;
    static ImageView effectShadingCyanView;
    static ImageView effectSepiaBlueView;
    static ImageView effectTintView;
    static ImageView effectSaturationView;
    static ImageView effectRoundCornerView;
    static ImageView effectEmbossView;
    static ImageView effectShadingYellowView;
    static ImageView effectSepiaGreenView;
    static ImageView effectBrightnessView;
    static ImageView effectContrastView;
    static ImageView effectInvertView;
    static ImageView effectShadingGreenView;
    static ImageView effectEngraveView;
    static ImageView effectFleaView;
    static ImageView effectBlackView;
    static ImageView effectColorDepth32View;
    /**
     * Only ever grows through addLayer, and the whole list is handed to photoSorterView on every
     * addition.
     */
    public static ArrayList<Layer> layers = new ArrayList<Layer>();
    public static Bitmap placeholderBitmap = null;
    /**
     * Static so addLayer can reach it; it stays null until onCreate has assigned it.
     */
    static PhotoSortrView photoSorterView;
    /**
     * Target of the JPEG render on save; the copy that is kept is shareFile, and this file is
     * deleted in onDestroy.
     */
    public File tempFile = null;
    /**
     * Stays null until a save succeeds and is set back to null when a save fails, so the share
     * button can test it directly.
     */
    public File shareFile;
    /**
     * The screen-fitted photo in mode 1; filters read it at full size, previews from a 90x90 copy,
     * and it is never overwritten by a filter result.
     */
    public static Bitmap sourceBitmap = null;
    /**
     * Set at the end of onCreate and passed to setLayers as the activity for the layer view.
     */
    private static MainActivityPaper instance;
    private RelativeLayout imageLayout;
    private PhotoRenderer photoRenderer;
    private BackHandler backHandler;
    /**
     * Overwritten in onCreate from the intent; only the value 1 selects photo mode.
     */
    private int startMode = 2;
    private int screenWidth, screenHeight;
    private Point screenSize;
    private Display display;
    /**
     * Indexed by the "result" int returned from the gallery request (code 3); an index outside
     * 0..56 would throw in onActivityResult.
     */
    public static Integer[] textureResIds = new Integer[]{
            R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3, R.drawable.texture_4, R.drawable.texture_5,
            R.drawable.texture_6, R.drawable.texture_7, R.drawable.texture_8, R.drawable.texture_9, R.drawable.texture_10,
            R.drawable.bg_pattern_01, R.drawable.bg_pattern_02, R.drawable.bg_pattern_03, R.drawable.bg_pattern_04,
            R.drawable.bg_pattern_05, R.drawable.bg_pattern_06, R.drawable.bg_pattern_07, R.drawable.bg_pattern_08,
            R.drawable.bg_pattern_09, R.drawable.bg_pattern_010, R.drawable.bg_pattern_011, R.drawable.bg_pattern_012,
            R.drawable.bg_pattern_013, R.drawable.bg_pattern_014, R.drawable.bg_pattern_015, R.drawable.bg_pattern_016,
            R.drawable.color_1, R.drawable.color_2, R.drawable.color_3, R.drawable.color_4, R.drawable.color_5,
            R.drawable.color_6, R.drawable.color_7, R.drawable.color_8, R.drawable.color_9, R.drawable.color_10,
            R.drawable.color_11, R.drawable.color_12, R.drawable.color_13, R.drawable.color_14, R.drawable.color_14,
            R.drawable.color_15, R.drawable.color_16, R.drawable.color_17, R.drawable.color_18, R.drawable.color_19,
            R.drawable.color_20, R.drawable.color_21, R.drawable.color_22, R.drawable.color_23, R.drawable.color_24,
            R.drawable.color_25, R.drawable.color_26, R.drawable.color_27, R.drawable.color_28, R.drawable.color_29,
            R.drawable.color_30};
    /**
     * Number of times the help dialog has been shown, persisted under the "Help1" key.
     */
    private int helpShownCount = 0;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Its view field may be null; the lifecycle methods below check it before forwarding.
        photoRenderer = new PhotoRenderer(this);
        backHandler = new BackHandler(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        helpShownCount = prefs.getInt("Help1", 0);
        // Shown on the first two launches: a stored 0 shows it and saves 1, a stored 1 shows it
        // and saves 2, and from 2 on it is skipped.
        if (helpShownCount < 2) {
            HelpDialog helpDialog = new HelpDialog(this);
            helpDialog.setCancelable(true);
            helpDialog.show();
            // this will increment the no. of times dialog is displayed
            prefsEditor.putInt("Help1", ++helpShownCount);
            prefsEditor.commit();
        }
        findViewById(R.id.btn_texture).setOnClickListener(this);
        findViewById(R.id.btn_text).setOnClickListener(this);
        findViewById(R.id.btn_sticker).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        imageLayout = findViewById(R.id.bgLayout);
        // Assumes the launching intent carries extras; getExtras() returning null would throw
        // here.
        startMode = getIntent().getExtras().getInt("IntentValue");

        if (startMode == 1) {
            findViewById(R.id.btn_filter).setVisibility(View.VISIBLE);

            display = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            screenSize = new Point();

            // Display.getSize exists from API 13 on; older devices fall back to the deprecated
            // getWidth/getHeight.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
                display.getSize(screenSize);
                screenWidth = screenSize.x;
                screenHeight = screenSize.y;
            } else {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            }

            String path = getIntent().getExtras().getString("ImageUri");

            sourceBitmap = null;
            // decodeFile returns null for a missing or undecodable file, which leads to the toast
            // and finish below.
            Bitmap bmp = BitmapFactory.decodeFile(path);
            if (bmp != null) {
                // Height is capped at the screen height first and width derived from it, keeping
                // the aspect ratio with integer division. Example: a 2000x3000 photo on a
                // 1080x1920 screen gives height 1920 and width 2000*1920/3000 = 1280.
                int height = bmp.getHeight();
                if (height > screenHeight) {
                    height = screenHeight;
                }
                int width = bmp.getWidth() * height / bmp.getHeight();
                // When the width still overflows, it is capped and the height is derived again:
                // continuing the example, width 1080 and height 3000*1080/2000 = 1620, so the
                // scaled bitmap is 1080x1620. Photos already within the screen keep their size.
                if (width > screenWidth) {
                    width = screenWidth;
                    height = bmp.getHeight() * width / bmp.getWidth();
                }
                sourceBitmap = Bitmap.createScaledBitmap(bmp, width, height, true);
            }
            // Leaves before any view setup, so the rest of onCreate can rely on sourceBitmap being
            // non-null in photo mode.
            if (sourceBitmap == null) {
                Toast.makeText(this, "Could not open the image", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // A square image is resized to a screenWidth square, so an 800x800 photo becomes
            // 1080x1080 on a 1080-wide screen.
            if (sourceBitmap.getWidth() == sourceBitmap.getHeight()) {
                //square
                sourceBitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, screenWidth, screenWidth);
            }
            BitmapDrawable background = new BitmapDrawable(sourceBitmap);

            // The layout is sized to the bitmap exactly and centred, so the drawing cache captured
            // on save has the photo's dimensions.
            RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(
                    sourceBitmap.getWidth(), sourceBitmap.getHeight());
            bgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageLayout.setLayoutParams(bgLayoutParams);
            imageLayout.setBackgroundDrawable(background);

            // Looked up only in this branch; the filter button is also made visible only here,
            // which the filter case in onClick relies on.
            effectSmoothView = findViewById(R.id.effect_smooth);
            effectGammaView = findViewById(R.id.effect_gamma);
            effectGrayscaleView = findViewById(R.id.effect_grayscale);
            effectMeanRemoveView = findViewById(R.id.effect_mean_remove);
            effectSepiaView = findViewById(R.id.effect_sepia);
            effectSepiaBlueView = findViewById(R.id.effect_sepia_blue);
            effectTintView = findViewById(R.id.effect_tint);
            effectRoundCornerView = findViewById(R.id.effect_round_corner);
            effectEmbossView = findViewById(R.id.effect_emboss);
            effectShadingYellowView = findViewById(R.id.effect_sheding_yellow);
            effectShadingCyanView = findViewById(R.id.effect_sheding_cyan);
            effectSepiaGreenView = findViewById(R.id.effect_sepia_green);
            effectBrightnessView = findViewById(R.id.effect_brightness);
            effectSaturationView = findViewById(R.id.effect_saturation);
            effectContrastView = findViewById(R.id.effect_contrast);
            effectInvertView = findViewById(R.id.effect_invert);
            effectShadingGreenView = findViewById(R.id.effect_sheding_green);
            effectEngraveView = findViewById(R.id.effect_engrave);
            effectFleaView = findViewById(R.id.effect_flea);
            effectBlackView = findViewById(R.id.effect_black);
            effectColorDepth32View = findViewById(R.id.effect_color_depth_32);


        } else {
            findViewById(R.id.btn_texture).setVisibility(View.VISIBLE);
        }
        photoSorterView = findViewById(R.id.photoSorter);
        photoSorterView.setVisibility(View.VISIBLE);
        instance = this;
        // Builds <external storage root>/<app name>/temp; mkdirs returns false if the folder
        // already exists, which is ignored.
        String rootDir = Environment.getExternalStorageDirectory().toString();
        File dir = new File(rootDir + "/" + getString(R.string.app_name) + "/temp");
        dir.mkdirs();
        // When storage is mounted, opening and closing a stream creates (or truncates to empty)
        // the temp file; otherwise the app's private files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            tempFile = new File(rootDir + "/"
                    + getString(R.string.app_name) + "/temp/",
                    "FontLab_1.jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(tempFile);
                fos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else {
            tempFile = new File(getFilesDir(), "FontLab_1.jpg");

        }


    }

    @Override
    public void onClick(View v) {
        // Request codes are 1 for text, 2 for sticker and 3 for texture; their results come back
        // in onActivityResult.
        switch (v.getId()) {
            case R.id.btn_text:
                startActivityForResult(new Intent(this, TextActivity.class), 1);
                break;
            case R.id.btn_sticker:
                startActivityForResult(new Intent(this, StickerActivity.class), 2);
                break;
            case R.id.btn_share:
                // shareFile is non-null only after a successful save, so this branch is reached
                // only after saving.
                if (shareFile != null) {
                    Uri uri = Uri.fromFile(shareFile);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(shareIntent, "Share image using"));
                } else {
                    Toast.makeText(MainActivityPaper.this, "Save image first", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_texture:
                Intent i = new Intent(getBaseContext(), GridLayoutActivity.class);
                startActivityForResult(i, 3);
                break;
            case R.id.btn_save:
                // With the cache enabled, the layout is placed at its measured size at the origin
                // and its drawing is captured, including its background and child views.
                imageLayout.setDrawingCacheEnabled(true);
                int w = imageLayout.getMeasuredWidth();
                int h = imageLayout.getMeasuredHeight();
                imageLayout.layout(0, 0, w, h);
                Bitmap b = imageLayout.getDrawingCache(true);
                boolean saved = false;
                try {
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    // compress returns false if encoding fails; saved also stays false when
                    // opening or writing the stream throws.
                    saved = b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // The counter is bumped on every save attempt, failed ones included, so file
                // numbers are not reused.
                int no = prefs.getInt("count", 0);
                SharedPreferences.Editor editor = prefs.edit();
                no++;
                editor.putInt("count", no);
                editor.commit();

                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/" + this.getString(R.string.app_name));
                myDir.mkdir();

                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // Numbered target file, for example Font_Lab_3.png for the third save, created
                    // empty first in the same way as the temp file.
                    shareFile = new File(root + "/" + getString(R.string.app_name) + "/Font_Lab_" + no + ".png");
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(shareFile);
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    shareFile = new File(getFilesDir(), "Font_Lab_" + no + ".png");
                }
                try {
                    // The copy is attempted only after a successful compress, and a failing copy
                    // turns the save into a failure.
                    if (saved) copyFile(tempFile, shareFile);
                } catch (IOException e1) {
                    saved = false;

                    e1.printStackTrace();
                }
                // Restores the centred layout params at the captured bitmap's size, undoing the
                // layout call made before capture, and turns the drawing cache back off.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        b.getWidth(), b.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                imageLayout.setLayoutParams(params);
                imageLayout.setDrawingCacheEnabled(false);
                if (!saved) {
                    // Nothing is kept or offered for sharing that this save did not write.
                    shareFile.delete();
                    shareFile = null;
                    Toast.makeText(MainActivityPaper.this, "Could not save the image", Toast.LENGTH_SHORT).show();
                    // backHandler.handle() is called on both the failure and success paths, right
                    // before leaving this case.
                    backHandler.handle();
                    break;
                }
                Toast.makeText(MainActivityPaper.this, "Save to : " + root, Toast.LENGTH_SHORT).show();

                try {
                    // Asks the media scanner to index the new file so other apps can find it; the
                    // completion callback does nothing.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{shareFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                } catch (Exception e) {
                    Log.i("inCathc Block", "Hello welcome in catch blocke");
                    System.out.println("error is==" + e);
                }
                backHandler.handle();

                break;
            case R.id.btn_filter:
                // Reveals the filter strip and fills each thumbnail with its filter applied to one
                // 90x90 copy of the photo, scaled without filtering.
                findViewById(R.id.filterlayout).setVisibility(View.VISIBLE);

                Bitmap previewBitmap = Bitmap.createScaledBitmap(
                        sourceBitmap, 90, 90, false);

                effectSmoothView.setImageBitmap(ImageFilters.smooth(previewBitmap));
                effectGammaView.setImageBitmap(ImageFilters.gamma(previewBitmap));
                effectGrayscaleView.setImageBitmap(ImageFilters.grayscale(previewBitmap));
                effectMeanRemoveView.setImageBitmap(ImageFilters.meanRemove(previewBitmap));
                // The three sepia variants differ only in the three factors passed; EffectTask
                // uses the same factors for the full-size version.
                effectSepiaView.setImageBitmap(ImageFilters.sepiaTint(previewBitmap, 1.5, 0.6,
                        0.12));
                effectSepiaBlueView.setImageBitmap(ImageFilters.sepiaTint(previewBitmap, 1.2, 0.87,
                        2.1));
                effectTintView.setImageBitmap(ImageFilters.tint(previewBitmap));
                effectRoundCornerView.setImageBitmap(ImageFilters.roundCorner(previewBitmap));
                effectEmbossView.setImageBitmap(ImageFilters.emboss(previewBitmap));
                effectShadingYellowView.setImageBitmap(ImageFilters.shading(
                        previewBitmap, Color.YELLOW));
                effectShadingCyanView.setImageBitmap(ImageFilters.shading(
                        previewBitmap, Color.CYAN));
                effectSepiaGreenView.setImageBitmap(ImageFilters.sepiaTint(
                        previewBitmap, 0.88, 2.45, 1.43));
                effectBrightnessView.setImageBitmap(ImageFilters.brightness(previewBitmap));
                effectSaturationView.setImageBitmap(ImageFilters.saturation(previewBitmap));
                effectContrastView.setImageBitmap(ImageFilters.contrast(previewBitmap));
                effectInvertView.setImageBitmap(ImageFilters.invert(previewBitmap));
                effectShadingGreenView.setImageBitmap(ImageFilters.shading(
                        previewBitmap, Color.GREEN));
                effectEngraveView.setImageBitmap(ImageFilters.engrave(previewBitmap));
                effectFleaView.setImageBitmap(ImageFilters.flea(previewBitmap));
                effectBlackView.setImageBitmap(ImageFilters.black(previewBitmap));
                effectColorDepth32View.setImageBitmap(ImageFilters
                        .colorDepth32(previewBitmap));

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled: a finished text screen opens the sticker screen, and a
        // finished sticker screen opens the text screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    startActivity(new Intent(this, StickerActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(this, TextActivity.class));
                    break;
                case 3:
                    // The returned index chooses a texture resource, which replaces the layout
                    // background; the case has no break and ends at the default break.
                    int resultId = data.getExtras().getInt("result");
                    imageLayout.setBackgroundResource(textureResIds[resultId]);
                default:
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static, so it depends on onCreate having set instance and photoSorterView; each call hands
     * over the whole list and forces a redraw.
     */
    static void addLayer(Bitmap bitmap) {
        layers.add(new BitmapLayer(bitmap));

        photoSorterView.setLayers(instance, layers);
        photoSorterView.invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The D-pad centre key is consumed here and sent to the layer view's confirm; other keys
        // go to the default handling.
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            photoSorterView.confirm();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Overwrites dst with the bytes of src in 1024-byte chunks until read returns -1 at end of
     * file.
     */
    private static void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inStream.read(buffer)) > 0) {
            outStream.write(buffer, 0, length);
        }
        inStream.close();
        outStream.close();
    }

    /**
     * Applies the filter chosen by the clicked view to the full-size sourceBitmap on a background
     * thread, with a progress dialog from onPreExecute to onPostExecute.
     */
    private final class EffectTask extends AsyncTask<Object, String, Object> {
        private ProgressDialog progressDialog;

        View sourceView;

        Bitmap resultBitmap;

        @Override
        protected final Object doInBackground(Object... args) {
            // The first branch whose id matches the clicked view wins; an id that matches none
            // leaves resultBitmap null.
            if (sourceView.getId() == R.id.effect_black) {
                resultBitmap = ImageFilters.black(sourceBitmap);
            } else if (sourceView.getId() == R.id.effect_sheding_yellow) {
                resultBitmap = ImageFilters.shading(sourceBitmap, Color.YELLOW);
            } else if (sourceView.getId() == R.id.effect_sheding_cyan) {
                resultBitmap = ImageFilters.shading(sourceBitmap, Color.CYAN);
            } else if (sourceView.getId() == R.id.effect_sepia_green) {
                resultBitmap = ImageFilters.sepiaTint(
                        sourceBitmap, 0.88, 2.45, 1.43);
            } else if (sourceView.getId() == R.id.effect_contrast) {
                resultBitmap = ImageFilters.contrast(sourceBitmap);
            } else if (sourceView.getId() == R.id.effect_sepia_green) {
                resultBitmap = ImageFilters.sepiaTint(
                        sourceBitmap, 0.88, 2.45, 1.43);
            } else if (sourceView.getId() == R.id.effect_sheding_cyan) {
                resultBitmap = ImageFilters.shading(sourceBitmap, Color.CYAN);
            } else if (sourceView.getId() == R.id.effect_sheding_yellow) {
                resultBitmap = ImageFilters.shading(sourceBitmap, Color.YELLOW);
            } else if (sourceView.getId() == R.id.effect_brightness) {
                resultBitmap = ImageFilters.brightness(sourceBitmap);
            } else if (sourceView.getId() == R.id.effect_color_depth_32) {
                resultBitmap = ImageFilters.colorDepth32(sourceBitmap);
            } else if (sourceView.getId() == R.id.effect_emboss) {
                resultBitmap = ImageFilters.emboss(sourceBitmap);
            } else if (sourceView.getId() == R.id.effect_engrave) {
                resultBitmap = ImageFilters.engrave(sourceBitmap);
            } else if (sourceView.getId() == R.id.effect_flea) {
                resultBitmap = ImageFilters.flea(sourceBitmap);
            } else if (sourceView.getId() == R.id.effect_gamma) {
                resultBitmap = ImageFilters.gamma(sourceBitmap);
            } else if (sourceView.getId() == R.id.effect_grayscale) {
                resultBitmap = ImageFilters.grayscale(sourceBitmap);
            } else if (sourceView.getId() == R.id.effect_invert) {
                resultBitmap = ImageFilters.invert(sourceBitmap);
            } else if (sourceView.getId() == R.id.effect_mean_remove) {
                resultBitmap = ImageFilters.meanRemove(sourceBitmap);
            } else if (sourceView.getId() == R.id.effect_round_corner) {
                resultBitmap = ImageFilters.roundCorner(sourceBitmap);
            } else if (sourceView.getId() == R.id.effect_saturation) {
                resultBitmap = ImageFilters.saturation(sourceBitmap);
            } else if (sourceView.getId() == R.id.effect_sepia) {
                resultBitmap = ImageFilters.sepiaTint(
                        sourceBitmap, 1.5, 0.6, 0.12);
            } else if (sourceView.getId() == R.id.effect_sepia_blue) {
                resultBitmap = ImageFilters.sepiaTint(sourceBitmap, 1.2,
                        0.87, 2.1);
            } else if (sourceView.getId() == R.id.effect_smooth) {
                resultBitmap = ImageFilters.smooth(sourceBitmap);
            } else if (sourceView.getId() == R.id.effect_sheding_green) {
                resultBitmap = ImageFilters.shading(sourceBitmap, Color.GREEN);
            } else if (sourceView.getId() == R.id.effect_tint) {
                resultBitmap = ImageFilters.tint(sourceBitmap);
            }

            return resultBitmap;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Runs on the UI thread, so updating the background here is allowed.
            Bitmap bitmap = (Bitmap) result;
            super.onPostExecute(bitmap);
            // The dialog can be cancelled by the user, so it may already be gone by now.
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }

            try {
                // Only the background changes, and sourceBitmap keeps the original photo, so
                // filters do not stack: each click filters the original again.
                BitmapDrawable background = new BitmapDrawable(bitmap);
                imageLayout.setBackgroundDrawable(background);

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        /**
         * The view's id is what doInBackground uses to pick the filter.
         */
        public EffectTask(View sourceView) {
            this.sourceView = sourceView;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and cancelable; cancelling only dismisses the dialog, and the task
            // still runs and applies its result.
            progressDialog = ProgressDialog.show(MainActivityPaper.this, "",
                    "please wait..", true, true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel(DialogInterface dialog) {
                            dialog.cancel();
                        }
                    });
        }
    }

    /**
     * Starts a fresh EffectTask for each click, since an AsyncTask instance can run only once.
     */
    public void buttonClicked(View view) {
        new EffectTask(view).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pause, resume and destroy are forwarded to the renderer's view only when it exists.
        if(photoRenderer.view != null)
            photoRenderer.view.resume();
    }

    @Override
    public void onPause() {
        if(photoRenderer.view != null)
            photoRenderer.view.pause();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(photoRenderer.view != null)
            photoRenderer.view.destroy();

        // Only the temp render is removed here; the numbered files from earlier saves stay on
        // storage.
        if(tempFile != null && tempFile.exists()){
            tempFile.delete();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first and then backHandler.handle(), the same call made
        // after a save.
        super.onBackPressed();
        backHandler.handle();
    }

    @Override
    protected void onStop() {

        super.onStop();

    }
}
