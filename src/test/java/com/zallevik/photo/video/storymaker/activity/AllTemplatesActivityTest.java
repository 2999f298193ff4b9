package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.story.adapter.TemplateAdapter;

import com.zallevik.photo.video.storymaker.ads.SetAdData;
import com.zallevik.photo.video.storymaker.model.ItemTemplate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Backend;

/** "See all" templates: the grid of every template with ad slots, and a tap that opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class AllTemplatesActivityTest {

    private AllTemplatesActivity activity;
    private RecyclerView grid;

    @Before
    public void openScreen() throws Exception {
        Backend.start();
        // The placement flags as the app fills them from prefs (no show_key_of_ads or ad ids stored).
        SetAdData.getAdDataFromConfig(RuntimeEnvironment.getApplication(), false);
        activity = Robolectric.buildActivity(AllTemplatesActivity.class).setup().get();
        grid = activity.templateRecycler;
        assertTrue(Backend.await(() -> grid.getAdapter() != null && grid.getChildCount() > 0));
    }

    @Test
    public void showsEveryTemplateWithAnAdSlotEveryFour() {
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        GridLayoutManager manager = (GridLayoutManager) grid.getLayoutManager();
        // 13 templates, an ad slot before the 5th, the 9th and the 13th: 16 rows.
        assertEquals(16, adapter.getItemCount());
        int templates = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Templates 1 to 4 are rows 0 to 3 and an ad is row 4. Templates 5 to 8 are rows 5 to
            // 8, then an ad at 9. Templates 9 to 12 are rows 10 to 13, an ad at 14, and template
            // 13 is row 15.
            boolean ad = i == 4 || i == 9 || i == 14;
            // An ad slot takes 2 spans; a template takes 1.
            assertEquals("span at " + i, ad ? 2 : 1, manager.getSpanSizeLookup().getSpanSize(i));
            if (((TemplateAdapter) adapter).items.get(i) instanceof ItemTemplate) {
                templates++;
            }
        }
        assertEquals(13, templates);
        // The activity's own list counts the templates only, without ad slots.
        assertEquals(13, activity.templates.size());
    }

    @Test
    public void tappingATemplateOpensTheEditorThroughTheInterstitial() throws Exception {
        // Row 1 is template 2 (category 1: two images), on screen whatever size the ad slots take.
        assertTrue(Backend.await(() -> grid.findViewHolderForAdapterPosition(1) != null));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The editor starts only after the interstitial step, so its start is awaited.
        assertTrue(Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateVideoStoryActivity.class.getName(), started.getComponent().getClassName());
        // The id and image count come from the tapped template; the ratio is the grid's 9:16.
        assertEquals(2, started.getIntExtra("id", 0));
        assertEquals(2, started.getIntExtra("count_image_template", 0));
        assertEquals("9:16", started.getStringExtra("Ratio"));
    }
}
