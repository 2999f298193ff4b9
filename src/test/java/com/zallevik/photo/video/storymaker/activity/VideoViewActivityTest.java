package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import app.util.StoragePaths;

import com.zallevik.photo.video.storymaker.R;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.Collections;

import testutil.SavedVideos;

/** One saved video: loops, shares through the FileProvider, and is deleted from my stories. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    @Before
    public void setUp() {
        // Only the two files made in the test exist, so my stories starts at 2. Read access lets
        // it list them.
        SavedVideos.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void playsSharesAndDeletes() throws Exception {
        File kept = SavedVideos.make("video_1000.mp4", "blue");
        File deleted = SavedVideos.make("video_2000.mp4", "red");
        // My stories is built before the delete and kept open; its pause and resume at the end
        // must pick up the removed file.
        ActivityController<MyStoryActivity> myStories = Robolectric.buildActivity(MyStoryActivity.class).setup();
        assertEquals(2, myStories.get().storyAdapter.getItemCount());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("path_video", deleted.getAbsolutePath());
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();

        // Plays in a loop once the host has prepared it.
        assertEquals(deleted.getAbsolutePath(), shadowOf(activity.videoView).getVideoPath());
        MediaPlayer player = SavedStoryActivityTest.prepared(deleted);
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertTrue(activity.videoView.isPlaying());

        // Share: a chooser over a content:// URI of the app's FileProvider.
        // A phone has one storage root over DCIM; Robolectric names another folder as the root.
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.appDir).getParentFile().getParentFile().toPath());
        // FileProvider keeps the roots it first saw (another test's folders) in a static cache.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = SavedVideos.sent(chooser).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The authority is the package name plus ".provider"; a share from any other provider
        // fails here.
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
        assertEquals("video/*", SavedVideos.sent(chooser).getType());

        // Delete: cancel keeps the file, delete removes it and refreshes my stories.
        activity.deleteButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel first: the file must survive. A second click then opens a fresh dialog, taken
        // again below.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(deleted.exists());
        activity.deleteButton.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnDelete).performClick();
        assertFalse(deleted.exists());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        // Resuming reloads the list, which must now hold only the kept file.
        myStories.pause().resume();
        assertEquals(Collections.singletonList(kept), myStories.get().storyAdapter.files);
        assertEquals(1, myStories.get().storyAdapter.getItemCount());
    }
}
