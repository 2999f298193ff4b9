/*
 * Volley error listener that only logs the failure's localized message under the tag MainActivity.
 * It does nothing else with the activity or the error.
 */
package app.listeners;

import android.util.Log;

import app.text.StringUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.zallevik.photo.video.storymaker.activity.MainActivity;

public class AppsErrorListener implements Response.ErrorListener {

    public AppsErrorListener(MainActivity mainActivity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MainActivity", StringUtils.builder("onFailure: == >> ").append(error.getLocalizedMessage()).toString());
    }
}
