package com.elsavan.fontlab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Walks the app from its start, WelcomeActivity, to the screen a test needs. */
final class Journey {

    static WelcomeActivity welcome() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** Sets up the activity that the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        T activity = build(shadowOf(from).getNextStartedActivity(), type);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks the button and sets up the activity that it starts for a result. */
    static <T extends Activity> T forResult(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        return build(shadowOf(from).getNextStartedActivityForResult().intent, type);
    }

    private static <T extends Activity> T build(Intent intent, Class<T> type) {
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Photo, From gallery, the image picked: the crop screen. */
    static CropActivity crop(File image) {
        WelcomeActivity welcome = welcome();
        welcome.findViewById(R.id.btn_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fromgallery).performClick();
        Intent pick = shadowOf(welcome).getNextStartedActivityForResult().intent;
        shadowOf(welcome).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return next(welcome, CropActivity.class);
    }

    /** The image cropped as it comes: the editor in mode 1. */
    static MainActivityPaper photoEditor(File image) {
        CropActivity crop = crop(image);
        crop.findViewById(R.id.Button_crop).performClick();
        return next(crop, MainActivityPaper.class);
    }

    /** Paper: the editor in mode 2. */
    static MainActivityPaper paper() {
        WelcomeActivity welcome = welcome();
        welcome.findViewById(R.id.btn_paper).performClick();
        return next(welcome, MainActivityPaper.class);
    }

    /** A PNG file of one colour. */
    static File image(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
