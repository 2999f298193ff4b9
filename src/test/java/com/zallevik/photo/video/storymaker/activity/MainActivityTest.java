/*
 * Checks the home screen against the local backend. The first test grants storage and camera
 * permissions, reads the ad config and seeds the app folder. It then waits until the category,
 * template and trending lists, the font list and the saved "APPS" pref are filled, and checks
 * their counts and the saved-videos section. The second test builds home without granting
 * permissions and checks the permissions dialog and the exit dialog on back.
 */
package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import app.story.adapter.StoryAdapter;
import app.story.adapter.TrendingAdapter;
import app.util.Prefs;
import app.util.StoragePaths;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.ads.SetAdData;
import com.zallevik.photo.video.storymaker.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import testutil.Backend;

/** The home screen: its sections filled from the server and the app's video folder; its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void fillsSectionsFromServerAndVideoFolder() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SetAdData.getAdDataFromConfig(app, false);
        File dir = new File(StoragePaths.appDir);
        dir.mkdirs();
        // createNewFile returns false for an existing file, so the assert also fails if the folder
        // was not empty of it.
        assertTrue(new File(dir, "video_1000.mp4").createNewFile());
        // A non-video file that the saved list must leave out.
        assertTrue(new File(dir, "notes.txt").createNewFile());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until all three adapters are set, the font list has DejaVuSans.ttf and the "APPS"
        // pref is no longer empty.
        assertTrue(Backend.await(() -> home.categoryRecycler.getAdapter() != null
                && home.templateRecycler.getAdapter() != null && home.trendingRecycler.getAdapter() != null
                && MainActivity.fontNames.contains("DejaVuSans.ttf") && !Prefs.getString("APPS", "").isEmpty()));

        assertEquals(3, home.categoryRecycler.getAdapter().getItemCount());
        // 13 templates: the first ten, and "see all".
        assertEquals(10, home.templateRecycler.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.seeAllTemplatesText.getVisibility());
        // Trending: Travel, Birthday, an ad slot, Quotes.
        assertEquals(4, home.trendingRecycler.getAdapter().getItemCount());
        assertEquals("Quotes", ((Category) ((TrendingAdapter) home.trendingRecycler.getAdapter()).items.get(3)).getCategoryName());
        assertTrue(Prefs.getString("APPS", "").contains("Collage Maker"));

        // My creations: the .mp4 only, without "see all".
        StoryAdapter saved = (StoryAdapter) home.savedRecycler.getAdapter();
        assertNotNull(saved);
        // Only the .mp4 is listed, not notes.txt.
        assertEquals(1, saved.files.size());
        assertEquals("video_1000.mp4", saved.files.get(0).getName());
        assertEquals(View.VISIBLE, home.savedLayout.getVisibility());
        assertEquals(View.GONE, home.seeAllSavedText.getVisibility());
    }

    @Test
    public void asksForPermissionsWhenDeniedAndToExitOnBack() throws Exception {
        Backend.start();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no permissions granted, the first shown dialog is the permissions one, found by its
        // settings button.
        Dialog permissions = ShadowDialog.getShownDialogs().get(0);
        assertTrue(permissions.isShowing());
        assertNotNull(permissions.findViewById(R.id.settings));

        // Back on home opens the exit dialog, taken as the latest dialog.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertNotNull(exit.findViewById(R.id.btnExit));
    }
}
