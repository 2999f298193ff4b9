/*
 * Plays one saved video on a loop and lets the user go back, share it or delete it. onCreate reads
 * the file path from the "path_video" intent extra into videoPath. It wires all three buttons to
 * the single clickListener and starts playback once the player reports it is prepared. Sharing and
 * deleting both reuse videoPath, so it must hold a real file path before any button is tapped.
 * Deleting goes through a confirmation dialog, which removes the file, sets
 * MyStoryActivity.needsRefresh and closes this screen.
 */
package com.zallevik.photo.video.storymaker.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import app.util.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.zallevik.photo.video.storymaker.R;

import java.io.File;

public class VideoViewActivity extends AppCompatActivity {
    public String videoPath;
    public VideoView videoView;
    public ImageView backButton, shareButton, deleteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        videoPath = getIntent().getStringExtra("path_video");
        videoView = findViewById(R.id.videoView);
        backButton = findViewById(R.id.imgBack);
        shareButton = findViewById(R.id.imgShare);
        deleteButton = findViewById(R.id.imgDelete);
        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        videoView.setVideoPath(videoPath);
        // Looping and start are set in the prepared callback because the MediaPlayer only exists
        // once the source at videoPath has loaded.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                videoView.start();
            }
        });

    }

    /**
     * One listener serves all three buttons and tells them apart by comparing the clicked view
     * with the stored references.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == backButton) {
                onBackPressed();
            } else if (view == shareButton) {
                File file = new File(videoPath);
                try {
                    // The authority is the package name plus ".provider", so it must match a
                    // FileProvider declared under that authority. getUriForFile throws
                    // IllegalArgumentException when the file lies outside the provider's
                    // configured paths, and the catch below only logs that case.
                    Uri path = FileProvider.getUriForFile(VideoViewActivity.this, getPackageName() + ".provider", file);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, path);
                    intent.setType("video/*");
                    startActivity(Intent.createChooser(intent, "Send video via:"));
                } catch (IllegalArgumentException e) {
                    Log.e("File Selector",
                        "The selected file can't be shared: " + file.toString());
                }
            } else if (view == deleteButton) {
                showDeleteDialog();
            }
        }
    };

    public void showDeleteDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);

        dialog.setContentView(R.layout.delete_dialog);
        // The dialog can't be closed by back or outside taps, so only Delete or Cancel dismiss it.
        dialog.setCancelable(false);

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTransition;
        }
        Button btnDelete = dialog.findViewById(R.id.btnDelete);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        AppUtils.addPressAnimation(this, btnCancel);
        AppUtils.addPressAnimation(this, btnDelete);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(videoPath);
                if (file.exists()) {
                    file.delete();
                }
                dialog.dismiss();
                // The flag is set before finish so MyStoryActivity can see it when it returns, and
                // it is set even when no file existed to delete.
                MyStoryActivity.needsRefresh = true;
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
