/*
 * Starts the stub BackendServer, copies the domain and api_key from its remote config into Prefs,
 * and opens AddStickerActivity. The main test waits for at least two categories and expects the
 * first category's four sticker paths. It taps the second category and its three paths must
 * replace them. Tapping the third sticker must finish the screen with RESULT_OK and its path under
 * "newImage", and the server must answer that path under StoragePaths.serverUrl with 200. The
 * close test expects RESULT_CANCELED and no result intent.
 */
package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallevik.photo.video.storymaker.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.util.Prefs;
import app.util.StoragePaths;
import stubs.server.BackendServer;

/** The sticker picker: categories from the server, a category's stickers, the chosen one or cancel. */
@RunWith(RobolectricTestRunner.class)
public class AddStickerActivityTest {

    private AddStickerActivity activity;

    @Before
    public void openPicker() throws Exception {
        // The prefs go in before AppConfig loads: its serverDomain is read once, at class load.
        String base = BackendServer.ensureStarted();
        // The remoteconfig answer is a JSON object whose "Max_Pro_StoryMaker" member is itself a
        // JSON string, so it is parsed twice.
        try (InputStream in = new URL(base + "remoteconfig").openStream()) {
            JsonObject params = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject config = JsonParser.parseString(params.get("Max_Pro_StoryMaker").getAsString()).getAsJsonObject();
            Prefs.putString("domain", config.get("domain").getAsString());
            Prefs.putString("api_key", config.get("api_key").getAsString());
        }
        // setup takes the activity through create, start and resume, so it can begin loading
        // categories before a test runs.
        ActivityController<AddStickerActivity> controller = Robolectric.buildActivity(AddStickerActivity.class).setup();
        activity = controller.get();
    }

    /** Lets the main looper run until the condition holds (Volley answers from its own threads). */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds. Each round idles the main looper so
        // that answers posted to it get handled; the assert after the loop fails if the condition
        // never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void tap(RecyclerView list, int position) {
        // Idles first so that pending adapter updates are applied before the list is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition gives null for a position with no laid-out view, so the
        // list is measured and laid out at 1080x1920 first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsCategoriesShowsTheirStickersAndReturnsTheChosenOne() throws Exception {
        RecyclerView categories = activity.findViewById(R.id.rcvStickerCategory);
        // At least two categories are needed because the test then taps position 1.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() >= 2);
        assertEquals(Arrays.asList("sticker/shapes/1.png", "sticker/shapes/2.png", "sticker/shapes/3.png", "sticker/shapes/4.png"), activity.stickers);

        // The new list is checked right after the tap, with no wait, so the change to the second
        // category's stickers must happen without another server round trip.
        tap(categories, 1);
        assertEquals(Arrays.asList("sticker/hearts/1.png", "sticker/hearts/2.png", "sticker/hearts/3.png"), activity.stickers);

        // Position 2 of the hearts category is its third path, "sticker/hearts/3.png".
        tap(activity.findViewById(R.id.rcvSticker), 2);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String newImage = shadowOf(activity).getResultIntent().getStringExtra("newImage");
        assertEquals("sticker/hearts/3.png", newImage);
        // Joining serverUrl and the returned relative path must give a URL that the server answers
        // with 200.
        HttpURLConnection get = (HttpURLConnection) new URL(StoragePaths.serverUrl + newImage).openConnection();
        assertEquals(200, get.getResponseCode());
    }

    @Test
    public void closeReturnsCanceledWithNothing() {
        activity.findViewById(R.id.actionClose).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
