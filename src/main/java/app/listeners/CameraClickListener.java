/*
 * Closes the given dialog and then, on API 23 and above, either launches an image-capture activity
 * or asks for the camera permission. The capture writes to a FileProvider content URI. That URI is
 * left in the activity's cameraUri field, which is shared with whatever handles request code 101.
 * Below API 23 the click only closes the dialog.
 */
package app.listeners;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;
import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity.StoryActivityVideoListener;

import java.io.File;
import java.io.IOException;

public class CameraClickListener implements View.OnClickListener {

    public final StoryActivityVideoListener listener;
    public final Dialog dialog;

    public CameraClickListener(StoryActivityVideoListener storyActivityVideoListener, Dialog dialog) {
        this.listener = storyActivityVideoListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        this.dialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (this.listener.activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // resolveActivity returns null when no installed app handles IMAGE_CAPTURE, and
                // then the click does nothing more.
                if (intent.resolveActivity(this.listener.activity.getPackageManager()) != null) {

                    File imageFile = null;
                    // An IOException here is swallowed and leaves imageFile null, which skips the
                    // launch below.
                    try {
                        imageFile = CreateVideoStoryActivity.createImageFileFor(this.listener.activity);
                    } catch (IOException unused) {
                    }

                    if (imageFile != null) {

                        // Cleared first, so if the file creation inside the try fails and the
                        // method returns, cameraUri is null rather than an earlier URI.
                        this.listener.activity.cameraUri = null;
                        try {
                            // The camera app gets a content URI from FileProvider rather than a
                            // file path. getUriForFile throws if the authority names no provider
                            // the app declares.
                            this.listener.activity.cameraUri = FileProvider.getUriForFile(
                                    this.listener.activity.getApplicationContext(),
                                    "com.zallevik.photo.video.storymaker.provider",
                                    CreateVideoStoryActivity.createImageFileFor(this.listener.activity));
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        // Builds a VM policy with no detections enabled, replacing any StrictMode
                        // VM checks set earlier in the process.
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                        // The output extra tells the camera app where to write the full-size
                        // image.
                        intent.putExtra("output", this.listener.activity.cameraUri);
                        // Request code 101 is how the activity's result handling tells this
                        // capture apart from its other results.
                        this.listener.activity.startActivityForResult(intent, 101);
                    }

                }
            } else {
                // Without the camera permission, no capture starts on this click; CAMERA and code
                // 102 are passed to ActivityCompat.requestPermissions instead.
                ActivityCompat.requestPermissions(this.listener.activity, new String[]{Manifest.permission.CAMERA}, 102);
            }
        }

    }
}
