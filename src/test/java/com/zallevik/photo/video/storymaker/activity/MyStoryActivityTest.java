/*
 * Tests the story grid against videos made by SavedVideos. The grid should list only the MP4s, in
 * the order asserted, and open the tapped one in the video viewer. A second test puts a plain file
 * where the folder should be and expects an empty adapter. setUp clears saved videos and grants
 * read permission before each activity is built.
 */
package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.StoragePaths;

import java.io.File;
import java.util.Arrays;

import testutil.Backend;
import testutil.SavedVideos;

/** My stories: the app folder's MP4s in a grid; a tap opens the video after the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class MyStoryActivityTest {

    @Before
    public void setUp() {
        SavedVideos.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void gridListsSavedVideosAndOpensTheTappedOne() throws Exception {
        File older = SavedVideos.make("video_1000.mp4", "blue");
        File newer = SavedVideos.make("video_2000.mp4", "red");
        // A non-video file in the same folder, which the adapter's list must leave out.
        new File(older.getParentFile(), "notes.txt").createNewFile();

        MyStoryActivity activity = Robolectric.buildActivity(MyStoryActivity.class).setup().get();
        // The 2000 file comes before the 1000 one, so adapter position 1 is the older video.
        assertEquals(Arrays.asList(newer, older), activity.storyAdapter.files);
        assertTrue(Backend.await(() -> activity.recyclerView.getChildCount() == 2));

        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The viewer start is awaited rather than read at once, since it follows the interstitial.
        assertTrue(Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), opened.getStringExtra("path_video"));
    }

    @Test
    public void folderThatCannotBeListedShowsAnEmptyGrid() throws Exception {
        // A plain file in the folder's place: it exists, but there is nothing to list.
        File folder = new File(StoragePaths.appDir);
        // The real folder is moved aside and moved back in finally, so later tests still find it.
        File aside = new File(folder.getPath() + ".aside");
        folder.mkdirs();
        assertTrue(folder.renameTo(aside));
        try {
            // With a plain file at the folder path, File.listFiles returns null, and the grid must
            // treat that as empty.
            assertTrue(folder.createNewFile());
            MyStoryActivity activity = Robolectric.buildActivity(MyStoryActivity.class).setup().get();
            assertEquals(0, activity.storyAdapter.getItemCount());
        } finally {
            folder.delete();
            aside.renameTo(folder);
        }
    }
}
