/*
 * Saves each successful Volley response body unparsed in Prefs under the key APPS, overwriting any
 * earlier stored value.
 */
package app.listeners;

import app.util.Prefs;

import com.zallevik.photo.video.storymaker.activity.MainActivity;

import com.android.volley.Response;

public class AppsResponseListener implements Response.Listener<String> {

    public AppsResponseListener(MainActivity mainActivity) {
    }

    @Override
    public void onResponse(String response) {
        Prefs.putString("APPS", response);
    }
}
