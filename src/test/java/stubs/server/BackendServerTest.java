/*
 * Exercises BackendServer directly over HTTP, without Robolectric. One server is started per
 * class, and the API key is read from its remote config. Each request is then posted as a UTF-8
 * form with the Api-key header. data() checks for HTTP 200 and code 1 and returns the "data"
 * array. The tests cover key rejection, category filtering in thumbdata against alltemplate,
 * lookup by id in jsondata, and the URLs the config hands to the app.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in server's own rules: Api-key, filtering by category and by id, its base URL. */
public class BackendServerTest {

    /**
     * Set once in start and shared by every test in the class.
     */
    private static String base;
    private static String apiKey;

    @BeforeClass
    public static void start() throws IOException {
        // Paths are appended with no separator, so the returned base carries its own trailing one.
        base = BackendServer.ensureStarted();
        apiKey = config().get("api_key").getAsString();
    }

    /** Frees the port for the Robolectric tests, which start their own copy of the server. */
    @AfterClass
    public static void stop() {
        BackendServer.stop();
    }

    private static JsonObject config() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "remoteconfig").openConnection();
        JsonObject params = JsonParser.parseString(read(c.getInputStream())).getAsJsonObject();
        // The config is encoded twice: the parameter's value is a JSON string, which is parsed
        // again into an object.
        return JsonParser.parseString(params.get("Max_Pro_StoryMaker").getAsString()).getAsJsonObject();
    }

    /**
     * A null key leaves the header out; the request is sent only when the caller reads the
     * response code or stream.
     */
    private static HttpURLConnection post(String path, String key, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        if (key != null) {
            c.setRequestProperty("Api-key", key);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private static JsonArray data(String path, String form) throws IOException {
        HttpURLConnection c = post(path, apiKey, form);
        // Any non-200 reply, such as a 401 from a bad key, fails here before the body is parsed.
        assertEquals(200, c.getResponseCode());
        JsonObject reply = JsonParser.parseString(read(c.getInputStream())).getAsJsonObject();
        assertEquals(1, reply.get("code").getAsInt());
        return reply.getAsJsonArray("data");
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void refusesRequestsWithoutTheApiKey() throws IOException {
        assertEquals(401, post("api/v1/categorydata", null, "").getResponseCode());
        // A key with one extra character is refused just like a missing one; only the exact key
        // gets through.
        assertEquals(401, post("api/v1/categorydata", apiKey + "x", "").getResponseCode());
        assertTrue(data("api/v1/categorydata", "").size() > 0);
    }

    @Test
    public void thumbdataListsOnlyTheCategorysTemplates() throws IOException {
        JsonArray all = data("api/v1/alltemplate", "");
        int emptyCategories = 0;
        for (JsonElement category : data("api/v1/categorydata", "")) {
            String id = category.getAsJsonObject().get("id").getAsString();
            JsonArray some = data("api/v1/thumbdata", "category_id=" + id);
            int expected = 0;
            for (JsonElement t : all) {
                // The expected count is taken from alltemplate by comparing category_id as
                // strings, the same form thumbdata is checked in.
                expected += t.getAsJsonObject().get("category_id").getAsString().equals(id) ? 1 : 0;
            }
            for (JsonElement t : some) {
                assertEquals(id, t.getAsJsonObject().get("category_id").getAsString());
            }
            assertEquals(expected, some.size());
            emptyCategories += some.size() == 0 ? 1 : 0;
        }
        // At least one category must have no templates, so the empty case is covered by the data.
        assertTrue(emptyCategories > 0);
    }

    @Test
    public void jsondataAnswersTheTemplateWithThatId() throws IOException {
        // Asks for template 8, which must come back as exactly one row.
        JsonArray rows = data("api/v1/jsondata", "id=8");
        assertEquals(1, rows.size());
        assertEquals(8, rows.get(0).getAsJsonObject().get("id").getAsInt());
        JsonObject template = rows.get(0).getAsJsonObject().getAsJsonObject("text");
        assertTrue(template.getAsJsonArray("view").size() >= 4);
        // An unknown id still returns code 1, with an empty data array rather than an error.
        assertEquals(0, data("api/v1/jsondata", "id=9999").size());
    }

    @Test
    public void remoteConfigPointsAtThisServer() throws IOException {
        // Both URLs in the config must equal this server's base, so the app's requests come back
        // to it.
        assertEquals(base, config().get("domain").getAsString());
        assertEquals(base, config().get("all_app_list").getAsString());
    }
}
