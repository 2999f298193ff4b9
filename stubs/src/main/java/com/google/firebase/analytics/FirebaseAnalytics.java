// Stand-in for Firebase Analytics: Maven Central serves firebase-analytics only as an empty shell
// over play-services-measurement, whose FirebaseAnalytics needs an initialised FirebaseApp
// (google-services config) and Google Play services, neither of which exists under Robolectric.
// Each event is logged and kept in EVENTS for tests to read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    /** Every event logged in this process, oldest first. */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Every name is kept; the real logEvent drops reserved names and names over 40 characters.
     */
    public void logEvent(String name, Bundle params) {
        Event event = new Event(name, params == null ? new Bundle() : new Bundle(params));
        EVENTS.add(event);
        Log.i("FirebaseAnalytics", "logEvent " + event);
    }

    public static final class Event {

        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(name).append(" {");
            for (String key : params.keySet()) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
            return text.append(" }").toString();
        }
    }
}
