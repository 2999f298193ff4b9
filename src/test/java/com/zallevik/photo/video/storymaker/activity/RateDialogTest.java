/*
 * Opens the saved-story screen on one video, where the rate dialog is expected to show, as setUp
 * asserts. Each test then checks one star outcome: five stars start the store intent, and one star
 * opens a feedback dialog. Analytics events are read from the FirebaseAnalytics EVENTS list, which
 * setUp clears, and rated state is read from Prefs. The store app and the activity are created
 * with SavedStoryActivityTest's helpers.
 */
package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import app.util.Prefs;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallevik.photo.video.storymaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import testutil.SavedVideos;

/** The rate dialog on the saved-story screen: five stars go to the store, fewer to the feedback box. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    private SavedStoryActivity activity;
    private Dialog rate;

    @Before
    public void setUp() throws Exception {
        SavedVideos.clear();
        FirebaseAnalytics.EVENTS.clear();
        IntentFilter store = new IntentFilter(Intent.ACTION_VIEW);
        store.addCategory(Intent.CATEGORY_DEFAULT);
        // A store app answering market: links gives the five-star path an activity to start.
        store.addDataScheme("market");
        SavedStoryActivityTest.install("com.android.vending", store);
        File video = SavedVideos.make("video_1.mp4", "green");
        activity = SavedStoryActivityTest.open(video);
        rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The rate button starts disabled and enables only once a star is tapped, as rateWith
        // checks.
        assertFalse(rate.findViewById(R.id.btn_rate).isEnabled());
    }

    /** Taps a star, then the rate button; answers the dialog that follows, if any. */
    private Dialog rateWith(int star) {
        rate.findViewById(star).performClick();
        assertTrue(rate.findViewById(R.id.btn_rate).isEnabled());
        rate.findViewById(R.id.btn_rate).performClick();
        assertFalse(rate.isShowing());
        // After one star the latest dialog is the feedback one; the five-star test ignores what is
        // returned.
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> events() {
        List<String> names = new ArrayList<>();
        // Reduces the captured events to their names, so tests can compare the whole sequence with
        // List.of.
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.EVENTS) {
            names.add(event.name);
        }
        return names;
    }

    @Test
    public void fiveStarsOpenTheStoreAndMarkRated() {
        rateWith(R.id.lav_star5);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals(1, Prefs.sharedPreferences.getInt("isRated", 0));
        // Exactly one Rate event is logged, and no Review event.
        assertEquals(List.of("Rate"), events());
    }

    @Test
    public void oneStarWithEmptyFeedbackAsksForText() {
        Dialog feedback = rateWith(R.id.lav_star1);
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertTrue(feedback.isShowing());
        // Empty feedback is refused: the dialog stays open, and nothing is stored, logged or
        // started.
        assertEquals("Please Select at least one reason and write other feedback", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Prefs.sharedPreferences.getInt("isRated", 0));
        assertTrue(events().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void oneStarWithFeedbackLogsReview() {
        Dialog feedback = rateWith(R.id.lav_star1);
        ((EditText) feedback.findViewById(R.id.editFeedback)).setText("Too Slow");
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertFalse(feedback.isShowing());
        assertEquals(List.of("Review"), events());
        // The text reaches the REVIEW parameter lowercased and with a leading space, so "Too Slow"
        // is logged as " too slow".
        assertEquals(" too slow", FirebaseAnalytics.EVENTS.get(0).params.getString("REVIEW"));
        assertEquals(1, Prefs.sharedPreferences.getInt("isRated", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
