/*
 * Runs camera-only picking from end to end. The test builds a picker config as the editor would
 * and launches CameraActivity. It then catches the capture intent, which carries an EXTRA_OUTPUT
 * Uri from the app's FileProvider, and plays the camera app by writing bytes to that Uri and
 * answering RESULT_OK. Last, it checks that the returned MediaItem points at a file under
 * Pictures/ImagePicker holding those bytes and that the activity finishes.
 */
package com.zallevik.photo.video.storymaker.nguyenhoanglam.imagepicker.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import storyapp.picker.images.model.ImageFolder;
import storyapp.picker.images.model.MediaItem;
import storyapp.picker.images.ui.builder.ImagePickerBuilder;

/** Camera-only picking: the camera app writes to the offered Uri and the file comes back. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void cameraOnlyReturnsTheCapturedFile() throws IOException {
        // As on a device, the public folders lie inside the external storage that the app's
        // FileProvider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the roots it first saw (another test's folders) in a static cache.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Granting the permission before launch lets the activity go straight to the capture
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A bare Activity plays the editor that the builder needs.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickerBuilder builder = new ImagePickerBuilder(editor);
        builder.config.setCameraOnly(true);
        // The folder name "ImagePicker" becomes the subfolder under Pictures that the last
        // assertions expect.
        builder.config.setImageFolder(new ImageFolder("ImagePicker", false));
        Intent intent = new Intent(editor, CameraActivity.class);
        intent.putExtra("ImagePickerConfig", builder.config);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();

        // The capture request is the first activity the camera screen starts for a result.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.zallevik.photo.video.storymaker.provider", output.getAuthority());
        // Writing through the content resolver reaches the file behind the FileProvider Uri, which
        // is the file the activity will report.
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The result carries no data intent, so the returned path has to come from the Uri the
        // activity made, not from the reply.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        ArrayList<MediaItem> images = shadowOf(camera).getResultIntent().getParcelableArrayListExtra("ImagePickerImages");
        assertEquals(1, images.size());
        File photo = new File(images.get(0).path);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ImagePicker"),
                photo.getParentFile());
        // The four bytes written above, so the reported file is the one the camera wrote.
        assertEquals(4, photo.length());
        assertTrue(camera.isFinishing());
    }
}
