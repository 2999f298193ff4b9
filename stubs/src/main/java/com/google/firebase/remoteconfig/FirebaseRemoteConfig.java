// Stand-in for Firebase Remote Config (not served here): fetches the parameter values from the
// backend stand-in's "remoteconfig" endpoint (a JSON object key -> string value) and activates
// them. Base URL: system property storymaker.server.url, default http://localhost:8765/.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private volatile Map<String, String> active = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    /**
     * Needs no initialised FirebaseApp here; the SDK's getInstance throws without one.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Succeeds with true when the fetched values differ from the active ones, and activates them. */
    public Task<Boolean> fetchAndActivate() {
        // Fetches on every call; the SDK serves cached values within its minimum fetch interval
        // and throttles repeated fetches, which this stub skips.
        TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        Thread worker = new Thread(() -> {
            try {
                Map<String, String> fetched = fetch();
                boolean changed = !fetched.equals(active);
                active = fetched;
                result.setResult(changed);
            } catch (Exception e) {
                result.setException(e);
            }
        }, "remote-config-fetch");
        worker.setDaemon(true);
        worker.start();
        return result.getTask();
    }

    public String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }

    private static Map<String, String> fetch() throws Exception {
        String base = System.getProperty("storymaker.server.url", "http://localhost:8765/");
        URL url = new URL(base.endsWith("/") ? base + "remoteconfig" : base + "/remoteconfig");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Remote Config fetch failed: HTTP " + status + " from " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            return Collections.unmodifiableMap(values);
        } finally {
            connection.disconnect();
        }
    }
}
