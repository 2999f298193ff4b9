/*
 * Checks what StoryActivity lists for one category, reading templates from the server that Backend
 * starts. Each test opens the activity with a category id and a display name, then polls with
 * Backend.await because the templates arrive after setup returns. The tests then check the
 * adapter's template ids, the title text and the visibility of the not-found label.
 */
package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zallevik.photo.video.storymaker.ads.SetAdData;
import com.zallevik.photo.video.storymaker.model.ItemTemplate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.Backend;

/** A category's screen: its own templates from thumbdata, or the "not found" text. */
@RunWith(RobolectricTestRunner.class)
public class StoryActivityTest {

    @Before
    public void setUp() throws Exception {
        // The server must be up before any activity is built, or its first request has nothing to
        // answer it.
        Backend.start();
        // Loads the ad settings from the config before each activity starts.
        SetAdData.getAdDataFromConfig(RuntimeEnvironment.getApplication(), false);
    }

    /**
     * The extra keys "CAT_ID" and "CAT_NAME" must match the ones StoryActivity reads; setup()
     * takes the activity through create, start and resume.
     */
    private StoryActivity open(int categoryId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryActivity.class)
                .putExtra("CAT_ID", categoryId).putExtra("CAT_NAME", name);
        return Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
    }

    @Test
    public void categoryShowsOnlyItsTemplates() throws Exception {
        StoryActivity activity = open(1, "Birthday");
        // If the adapter never appears within Backend.await's wait, the assertion fails instead of
        // the loop below hitting null.
        assertTrue(Backend.await(() -> activity.templateAdapter != null));

        List<Integer> ids = new ArrayList<>();
        // Entries that are not ItemTemplate are skipped, so only template ids are compared, in
        // adapter order.
        for (Object item : activity.templateAdapter.items) {
            if (item instanceof ItemTemplate) {
                ids.add(((ItemTemplate) item).getId());
            }
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), ids);
        assertEquals("Birthday", activity.templateNameText.getText().toString());
        assertEquals(View.GONE, activity.txtTemplateNotFound.getVisibility());
    }

    @Test
    public void emptyCategoryShowsNotFound() throws Exception {
        StoryActivity activity = open(3, "Empty");
        assertTrue(Backend.await(() -> activity.txtTemplateNotFound.getVisibility() == View.VISIBLE));
        // An empty category never gets an adapter, so the list stays unset rather than showing
        // zero rows.
        assertEquals(null, activity.rcvTemplate.getAdapter());
    }
}
