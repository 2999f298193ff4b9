package app.listeners;

import app.util.Prefs;

import com.zallevik.photo.video.storymaker.activity.MainActivity;

import c.b.b.p;

public class AppsResponseListener implements p.b_2 {

    public AppsResponseListener(MainActivity mainActivity) {
    }

    /**
     * Stores the raw response string under APPS without parsing it.
     */
    @Override
    public void a(Object obj) {
        Prefs.putString("APPS", (String) obj);
    }
}
