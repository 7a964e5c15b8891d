/*
 * Checks the start screen: its two buttons and temp folder, the photo picker dialog, copying a
 * gallery pick into photoFile before cropping, where the camera is told to write depending on
 * storage state, and that destroy removes photoFile. The camera test goes through takePhoto, which
 * registers a fake media provider, opens the picker, taps the camera choice and returns the
 * capture intent the activity started for a result.
 */
package com.elsavan.fontlab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void startShowsButtonsAndMakesTempFolder() {
        WelcomeActivity activity = Journey.welcome();
        assertTrue(activity.findViewById(R.id.btn_photo).isShown());
        assertTrue(activity.findViewById(R.id.btn_paper).isShown());
        // Start-up is expected to make FontLab/temp under external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "FontLab/temp").isDirectory());
    }

    @Test
    public void photoButtonOpensPickerDialog() {
        Journey.welcome().findViewById(R.id.btn_photo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.fromcamera).isShown());
        assertTrue(dialog.findViewById(R.id.fromgallery).isShown());
    }

    @Test
    public void galleryPickIsCopiedIntoPhotoFileAndCropped() throws Exception {
        File picked = Journey.image(50, 50, Color.RED);
        CropActivity crop = Journey.crop(picked);
        File photo = new File(crop.getIntent().getStringExtra("ImageUri"));
        // Byte-for-byte equality shows the pick reaches the crop screen's file unchanged.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void cameraWritesToPhotoFileOrProviderAndCrops() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WelcomeActivity activity = Journey.welcome();
        // With storage mounted the camera is told to write straight to photoFile through a file
        // Uri.
        assertEquals(Uri.fromFile(activity.photoFile), takePhoto(activity).getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Intent capture = takePhoto(activity);
        // With storage removed the camera is pointed at the internal content provider's Uri
        // instead.
        assertEquals(InternalStorageContentProvider.contentUri, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // A null data intent is enough: the crop screen is expected to get photoFile's path, not
        // anything from the result.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(activity.photoFile.getPath(), crop.getStringExtra("ImageUri"));
    }

    private Intent takePhoto(WelcomeActivity activity) {
        // For a target below 30, Android hands a file:// EXTRA_OUTPUT to the media scanner, which
        // Robolectric lacks; this one answers with the scanned file's own Uri.
        ContentProvider scanner = new InternalStorageContentProvider() {
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                // The provider answers with the file Uri of the path given as arg, under
                // EXTRA_STREAM.
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return out;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        scanner.attachInfo(activity, info);
        // Registering under "media" routes content resolver calls for that authority to this
        // provider.
        ShadowContentResolver.registerProviderInternal("media", scanner);
        activity.findViewById(R.id.btn_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fromcamera).performClick();
        // The capture intent is taken from the for-result queue, so receiveResult can later match
        // it back to the request.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        return capture;
    }

    @Test
    public void destroyDeletesPhotoFile() throws Exception {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        File photo = controller.get().photoFile;
        // One byte is written so photoFile exists on disk before the lifecycle runs.
        Files.write(photo.toPath(), new byte[]{1});
        // Goes through a second resume before stop and destroy; only the file's absence after
        // destroy is asserted.
        controller.pause().resume().pause().stop().destroy();
        assertFalse(photo.exists());
    }
}
