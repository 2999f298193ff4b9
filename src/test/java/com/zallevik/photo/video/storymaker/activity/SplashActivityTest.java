package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.util.Prefs;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.ads.SetAdData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.BackendServer;
import testutil.Backend;

/** The splash: Remote Config from the server into prefs, ad data, then the home screen; no server: its error dialog. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void fetchesConfigStoresPrefsAndOpensHome() throws Exception {
        String base = BackendServer.ensureStarted();
        Backend.nameNetworks();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(Backend.await(() -> !Prefs.getString("show_key_of_ads", "").isEmpty()));
        assertEquals(base, Prefs.getString("domain", ""));
        assertEquals(base, Prefs.getString("all_app_list", ""));
        assertEquals("local-test-key", Prefs.getString("api_key", ""));
        assertEquals(0L, Prefs.getLong("google_key", -1L));
        assertEquals(12, new JSONObject(Prefs.getString("update", "")).getInt("version_code"));
        assertFalse(Prefs.getString("ad_ids", "").isEmpty());
        assertFalse(SetAdData.INTERSTITIAL_ID_1.isEmpty());
        assertEquals("Google", SetAdData.SHOW_NATIVE_TRENDING);

        // The splash's two 2 s timers: the update check (version_code 12), then the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serverDownShowsTheServerErrorDialog() throws Exception {
        Backend.nameNetworks();
        System.setProperty("storymaker.server.url", "http://localhost:9/");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() != null));
        } finally {
            System.clearProperty("storymaker.server.url");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Oops! \n Server Error", ((TextView) dialog.findViewById(R.id.txtDescription)).getText().toString());
    }
}
