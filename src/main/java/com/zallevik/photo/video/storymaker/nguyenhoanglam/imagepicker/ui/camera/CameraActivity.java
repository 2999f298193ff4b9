/*
 * Runs one camera capture and hands the photo back. onCreate checks the camera permission and
 * calls captureImage directly or after onRequestPermissionsResult grants it. captureImage picks a
 * timestamped file and gives its content URI to the capture intent, and onActivityResult turns
 * that file into the result or deletes it. imageFile links these steps and survives recreation
 * through onSaveInstanceState.
 */
package com.zallevik.photo.video.storymaker.nguyenhoanglam.imagepicker.ui.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zallevik.photo.video.storymaker.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import storyapp.picker.images.model.ImageFolder;
import storyapp.picker.images.model.ImagePickerConfig;
import storyapp.picker.images.model.MediaItem;

/**
 * Camera-only picking: asks the device's camera app for one photo, written through the app's
 * FileProvider into the config's image folder, and returns it as a MediaItem under
 * "ImagePickerImages" with RESULT_OK. Without the camera permission or a photo it returns
 * RESULT_CANCELED.
 */
public class CameraActivity extends AppCompatActivity {

    /**
     * Separate codes tell the capture result from the permission result.
     */
    private static final int CAPTURE_REQUEST_CODE = 2100;
    private static final int PERMISSION_REQUEST_CODE = 2101;

    private ImagePickerConfig config;
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Read on every creation, since captureImage needs it even after a recreation.
        config = getIntent().getParcelableExtra("ImagePickerConfig");
        // Recreated while the camera app or the permission dialog was in front: the request is
        // already under way and its result comes to this instance.
        if (savedInstanceState != null) {
            // The path is present only if a capture had already started before recreation.
            String path = savedInstanceState.getString("imagePath");
            imageFile = path != null ? new File(path) : null;
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            captureImage();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
        }
    }

    private void captureImage() {
        ImageFolder folder = config.getImageFolder();
        // With isFullPath the folder path is used as it is; otherwise it is taken under the public
        // Pictures folder.
        File dir = folder.isFullPath ? new File(folder.path)
                : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder.path);
        // Creates the folder and any missing parents so the camera app can write into it.
        dir.mkdirs();
        // The name is IMG_, the date and time to the second, and .jpg; Locale.US keeps the digits
        // ASCII on any device language.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        imageFile = new File(dir, name);
        // FileProvider needs this authority to belong to a declared provider whose paths cover the
        // file, otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.zallevik.photo.video.storymaker.provider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CAPTURE_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array means the request was interrupted, and it counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureImage();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored.
        if (requestCode != CAPTURE_REQUEST_CODE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // Indexed so that the photo shows in the gallery too.
            MediaScannerConnection.scanFile(this, new String[]{imageFile.getAbsolutePath()}, null, null);
            ArrayList<MediaItem> images = new ArrayList<>();
            images.add(new MediaItem(imageFile.getAbsolutePath()));
            Intent result = new Intent();
            result.putParcelableArrayListExtra("ImagePickerImages", images);
            setResult(RESULT_OK, result);
        } else {
            // Removes the file the camera app may have created or left empty.
            imageFile.delete();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageFile != null) {
            // Lets the recreated instance's restore branch in onCreate know where the photo goes.
            outState.putString("imagePath", imageFile.getAbsolutePath());
        }
    }
}
