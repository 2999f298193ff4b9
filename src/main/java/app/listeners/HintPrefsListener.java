package app.listeners;

import android.content.SharedPreferences;

import app.util.Prefs;

import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;

public class HintPrefsListener implements c.e.a.d_2.b_2 {

    public HintPrefsListener(CreateVideoStoryActivity createVideoStoryActivity) {
    }

    /**
     * Sets HINT to true; apply() saves in the background without blocking the caller.
     */
    public void a() {
        SharedPreferences.Editor edit = Prefs.preferences.edit();
        edit.putBoolean("HINT", true);
        edit.apply();
    }
}
