/*
 * Exercises InternalStorageContentProvider through the application's ContentResolver. Opening its
 * URI gives a descriptor onto Image_1.jpg in the files directory, and getType answers by file
 * extension. Opening fails with FileNotFoundException once the image is deleted. Tests that need
 * the file start the provider first, and the first test checks that the file exists after that.
 */
package com.elsavan.fontlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The provider as the manifest installs it, reached through the content resolver as a camera app would. */
@RunWith(RobolectricTestRunner.class)
public class InternalStorageContentProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Image_1.jpg");

    /** Robolectric creates a manifest's provider at its first use. */
    private void startProvider() {
        resolver.getType(InternalStorageContentProvider.contentUri);
    }

    @Test
    public void servesTheInternalImageReadWrite() throws Exception {
        startProvider();
        assertTrue(image.exists());
        // The descriptor is opened with mode "r", yet the test writes through it and expects the
        // three bytes to reach the file.
        ParcelFileDescriptor fd = resolver.openFileDescriptor(InternalStorageContentProvider.contentUri, "r");
        FileOutputStream out = new FileOutputStream(fd.getFileDescriptor());
        out.write(new byte[]{1, 2, 3});
        out.close();
        fd.close();
        assertEquals(3, Files.readAllBytes(image.toPath()).length);
    }

    @Test
    public void typeFollowsTheExtension() {
        Uri base = InternalStorageContentProvider.contentUri;
        assertEquals("image/jpeg", resolver.getType(Uri.withAppendedPath(base, "a.jpg")));
        assertEquals("image/jpeg", resolver.getType(Uri.withAppendedPath(base, "a.jpeg")));
        // Any other extension, such as .png, gets no type.
        assertNull(resolver.getType(Uri.withAppendedPath(base, "a.png")));
    }

    @Test
    public void missingImageIsNotFound() {
        startProvider();
        // Deleting after the provider has started leaves the next open with no file to find.
        image.delete();
        try {
            resolver.openFileDescriptor(InternalStorageContentProvider.contentUri, "r");
            fail();
        } catch (FileNotFoundException expected) {
        }
    }
}
