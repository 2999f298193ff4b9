/*
 * Calls AppConfig.sendRequest against the backend that testutil.Backend starts, and records into a
 * shared three-slot array which callback ran and with what. The success test expects data that
 * parses as a non-empty JSON array, with the request path passed back as "from". The refusal test
 * stores a wrong api_key in Prefs first. Each test waits through Backend.await until a callback
 * has filled slot 0, and only then asserts.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import app.util.Prefs;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import testutil.Backend;

/** sendRequest: a code 1 answer goes to onSuccess with its data, a refused request to onFailure. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /**
     * Slot 0 names the callback that ran, slot 1 holds the data (set only on success), and slot 2
     * holds "from". JUnit builds a new instance for each test, so every slot starts null.
     */
    private final String[] outcome = new String[3];

    /**
     * onFailure never writes slot 1, which is why the refusal test can expect it to stay null.
     */
    private AppConfig.ResultCallback record() {
        return new AppConfig.ResultCallback() {
            @Override
            public void onSuccess(String data, String from) {
                outcome[0] = "success";
                outcome[1] = data;
                outcome[2] = from;
            }

            @Override
            public void onFailure(String message, String from) {
                outcome[0] = "failure";
                outcome[2] = from;
            }
        };
    }

    @Test
    public void answerWithCodeOneReachesOnSuccess() throws Exception {
        Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.sendRequest(context, null, 1, AppConfig.serverDomain, "api/v1/thumbdata",
                Collections.singletonMap("category_id", "2"), record());

        assertTrue(Backend.await(() -> outcome[0] != null));
        assertEquals("success", outcome[0]);
        // "from" is expected to equal the path argument given to sendRequest.
        assertEquals("api/v1/thumbdata", outcome[2]);
        // JSONArray's constructor throws if the data is not a JSON array, which fails the test as
        // well.
        JSONArray templates = new JSONArray(outcome[1]);
        assertTrue(templates.length() > 0);
    }

    @Test
    public void refusedRequestReachesOnFailure() throws Exception {
        Backend.start();
        // The wrong key has to be in Prefs before the request is built, so that the backend
        // refuses it.
        Prefs.putString("api_key", "wrong-key");
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.sendRequest(context, null, 1, AppConfig.serverDomain, "api/v1/categorydata", null, record());

        assertTrue(Backend.await(() -> outcome[0] != null));
        assertEquals("failure", outcome[0]);
        assertNull(outcome[1]);
    }
}
