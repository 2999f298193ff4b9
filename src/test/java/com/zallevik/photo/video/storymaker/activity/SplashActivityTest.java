/*
 * Runs the splash and the home screen against a local backend, or against a server URL swapped
 * through the storymaker.server.url system property. The first test follows the normal path:
 * Remote Config lands in Prefs and SetAdData, then two fake-time timers lead to MainActivity, once
 * only. Other tests cut the network, point the URL at a dead port, or serve an edited config from
 * a one-off HttpServer. That edited config drives the update message and the in-app update through
 * the splash's appUpdateManager. The last two tests check that the home screen's own failed
 * requests raise the same retry and server-error dialogs. Each changed URL property is put back in
 * finally through restoreServerUrl.
 */
package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import app.network.AppConfig;
import app.util.Prefs;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.ads.SetAdData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.model.InstallErrorCode;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubs.server.BackendServer;
import testutil.Backend;

/**
 * The splash: Remote Config from the server into prefs, ad data, then the home screen; no network: the
 * retry dialog; no server: its error dialog; a newer version: the update message or the in-app update.
 * AppConfig's error dialogs on the home screen: the same retry and server-error dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void fetchesConfigStoresPrefsAndOpensHome() throws Exception {
        // Starts the local backend if needed and returns its base URL, which the config is
        // expected to store as both domain and app-list URL.
        String base = BackendServer.ensureStarted();
        Backend.nameNetworks();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // A non-empty ad key in Prefs is taken as the sign that the fetch has been applied; the
        // other keys are read after it.
        assertTrue(Backend.await(() -> !Prefs.getString("show_key_of_ads", "").isEmpty()));
        assertEquals(base, Prefs.getString("domain", ""));
        assertEquals(base, Prefs.getString("all_app_list", ""));
        assertEquals("local-test-key", Prefs.getString("api_key", ""));
        // Read with a default of -1, so 0 shows the value was written.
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
        // onCreate and the onResume after it run the check once: home opens once, also when
        // every fetch has come back.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsTheServerErrorDialog() throws Exception {
        Backend.nameNetworks();
        // setProperty returns the previous value, which is kept so finally can restore it for
        // later tests.
        String url = System.setProperty("storymaker.server.url", "http://localhost:9/");
        SplashActivity splash;
        try {
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() != null));
        } finally {
            restoreServerUrl(url);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Oops! \n Server Error", ((TextView) dialog.findViewById(R.id.txtDescription)).getText().toString());
        dialog.findViewById(R.id.btnUpdate).performClick();
        Intent restart = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must carry exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
    }

    @Test
    public void noNetworkShowsRetryUntilTheNetworkIsBack() throws Exception {
        BackendServer.ensureStarted();
        Backend.nameNetworks();
        // Every network is marked disconnected before the splash starts, so it shows the retry
        // dialog instead of fetching.
        setConnected(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());

        // Retry while still offline: after 1 s the dialog comes again.
        offline.findViewById(R.id.btnRetry).performClick();
        // One second after Retry a new dialog instance shows, and the empty domain shows that
        // nothing was fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != offline && again.isShowing());
        assertEquals("", Prefs.getString("domain", ""));

        // Network back: Retry fetches the config and the splash goes on to home.
        setConnected(true);
        again.findViewById(R.id.btnRetry).performClick();
        // Retry closes the dialog at once; the fetch follows within the 1 s idled next.
        assertFalse(again.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Backend.await(() -> !Prefs.getString("show_key_of_ads", "").isEmpty()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateMessageWithThePackageOpensTheStore() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        // Makes the market intent for this package resolve to a store activity, so the update
        // button has something to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, storeApp);
        // A google key of 1 leads to the message dialog; the tests below pass 0 to reach the
        // in-app update instead.
        SplashActivity splash = splashWithUpdate(1, pkg);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 13 is out.", ((TextView) dialog.findViewById(R.id.txtDescription)).getText().toString());
        dialog.findViewById(R.id.btnupdate).performClick();
        // Only the data URI is compared; the intent's other fields are not checked.
        assertEquals(store.getData(), shadowOf(splash).getNextStartedActivity().getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateMessageWithALinkOpensTheLink() throws Exception {
        SplashActivity splash = splashWithUpdate(1, "https://example.com/new-version");

        Dialog dialog = ShadowDialog.getLatestDialog();
        Button open = dialog.findViewById(R.id.btnupdate);
        // With a web link the button reads Open and starts ACTION_VIEW on that link.
        assertEquals("Open", open.getText().toString());
        open.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://example.com/new-version", next.getDataString());
    }

    @Test
    public void inAppUpdateAsksTheStoreAndGoesHomeWhenItFails() throws Exception {
        SplashActivity splash = splashWithUpdate(0, RuntimeEnvironment.getApplication().getPackageName());

        // No Play Store here: the served package fails the request, and the splash's failure
        // listener goes on to the home screen.
        Task<AppUpdateInfo> request = splash.appUpdateManager.getAppUpdateInfo();
        assertTrue(Backend.await(request::isComplete));
        assertEquals(InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND, ((InstallException) request.getException()).getErrorCode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // On failure the splash goes home without showing any dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storeAnswerWithANewerVersionShowsTheUpdateDialog() throws Exception {
        SplashActivity splash = splashWithUpdate(0, RuntimeEnvironment.getApplication().getPackageName());
        // The package's own fake store answers the listener the splash registers: version 13 is out.
        FakeAppUpdateManager store = new FakeAppUpdateManager(splash);
        // Swaps in the fake manager, so the update flow runs without a store.
        splash.appUpdateManager = store;
        store.setUpdateAvailable(13);
        // Calls the success listener directly with the fake's info, which reports version 13.
        splash.onSuccess(store.getAppUpdateInfo().getResult());

        assertTrue(splash.updateDialog.isShowing());
        splash.updateDialog.findViewById(R.id.btnupdate).performClick();
        assertFalse(splash.updateDialog.isShowing());
        // The fake manager marks its confirmation dialog visible once the update flow is started,
        // which the button should do.
        assertTrue(Backend.await(store::isConfirmationDialogVisible));
    }

    @Test
    public void homeRequestWithoutConnectionShowsTheRetryDialog() throws Exception {
        Backend.start();
        MainActivity home = homeScreen();
        // The home screen's own call, to a server that is gone: Volley's NoConnectionError.
        AppConfig.sendRequest(home, null, 1, "http://localhost:9/", "api/v1/categorydata", null, home.new HomeDataListener());
        assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() != null));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnRetry).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void homeRequestRefusedShowsTheServerErrorDialog() throws Exception {
        Backend.start();
        // A wrong key makes the backend refuse the home screen's own request, which should raise
        // the server-error dialog.
        Prefs.putString("api_key", "wrong-key");
        MainActivity home = homeScreen();
        assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() != null));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Oops! \n Server Error", ((TextView) dialog.findViewById(R.id.txtDescription)).getText().toString());
        Button restart = dialog.findViewById(R.id.btnUpdate);
        assertEquals("Restart App", restart.getText().toString());
        restart.performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The home screen with the permissions it asks for granted. */
    private static MainActivity homeScreen() throws Exception {
        // Grants the three permissions before the home screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The splash run against a config whose update is version 13 with the given key and link. */
    private static SplashActivity splashWithUpdate(long googleKey, String redirectLink) throws Exception {
        String base = BackendServer.ensureStarted();
        Backend.nameNetworks();
        JSONObject params;
        // Reads the backend's real config, so only the update fields differ from a normal run.
        try (InputStream in = new URL(base + "remoteconfig").openStream()) {
            params = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The Max_Pro_StoryMaker value is a JSON string inside the JSON reply, so it is parsed,
        // edited and written back as a string; update is nested the same way.
        JSONObject config = new JSONObject(params.getString("Max_Pro_StoryMaker"));
        config.put("google_update_key", googleKey);
        config.put("update", new JSONObject().put("version_code", 13).put("update_msg", "Version 13 is out.")
                .put("redirect_link", redirectLink).toString());
        byte[] body = params.put("Max_Pro_StoryMaker", config.toString()).toString().getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, read back from getAddress when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/remoteconfig", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = System.setProperty("storymaker.server.url", "http://localhost:" + server.getAddress().getPort() + "/");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertTrue(Backend.await(() -> !Prefs.getString("show_key_of_ads", "").isEmpty()));
            // The 2 s timer, then the update check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return splash;
        } finally {
            // The URL property is restored and the one-off server stopped even if the splash
            // fails; the returned splash already holds the fetched config.
            restoreServerUrl(url);
            server.stop(0);
        }
    }

    /** Puts back the Remote Config URL the run was started with, if any. */
    private static void restoreServerUrl(String url) {
        // Null means no property was set when the run started, so it is cleared rather than set.
        if (url == null) {
            System.clearProperty("storymaker.server.url");
        } else {
            System.setProperty("storymaker.server.url", url);
        }
    }

    /** Connects or disconnects every network the device has. */
    private static void setConnected(boolean connected) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Every NetworkInfo from getAllNetworkInfo gets the same state, so no other network keeps
        // the device online.
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }
}
