package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.util.Prefs;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/** Starts the backend stand-in and lets time pass on the main looper while background work runs. */
public final class Backend {

    private Backend() {
    }

    /** Starts the server and stores its config in prefs as the splash would, before AppConfig loads. */
    public static String start() throws Exception {
        // If another class loader already started the server, this returns that server's base URL.
        String base = BackendServer.ensureStarted();
        nameNetworks();
        try (InputStream in = new URL(base + "remoteconfig").openStream()) {
            JSONObject params = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The parameter holds the app config as JSON text, so it is parsed a second time.
            JSONObject config = new JSONObject(params.getString("Max_Pro_StoryMaker"));
            Prefs.putString("domain", config.getString("domain"));
            Prefs.putString("api_key", config.getString("api_key"));
            Prefs.putString("all_app_list", config.getString("all_app_list"));
        }
        return base;
    }

    /**
     * Gives the device's networks the type names a phone reports ("MOBILE", "WIFI"), which the app's
     * network check reads; Robolectric's default NetworkInfos have none.
     */
    public static void nameNetworks() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            // Every network type other than WIFI is named MOBILE.
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** Idles the main looper until done answers true, for at most thirty seconds. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Idling runs results that background threads posted. The sleep gives those threads
            // real time. After 30 s this gives false instead of throwing.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
