/*
 * Volley string request that sends this app's package name as the app_id form parameter. The
 * method, URL and both callbacks pass straight to StringRequest.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.zallevik.photo.video.storymaker.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class AppsRequest extends StringRequest {

    public final MainActivity activity;

    public AppsRequest(MainActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.clear();
        // getPackageName gives the application id, so each request names the app it comes from.
        params.put("app_id", this.activity.getPackageName());
        return params;
    }
}
