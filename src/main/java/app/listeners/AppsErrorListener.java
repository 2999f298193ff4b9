package app.listeners;

import android.util.Log;

import app.text.StringUtils;

import c.b.b.p;
import c.b.b.t;

import com.zallevik.photo.video.storymaker.activity.MainActivity;

public class AppsErrorListener implements p.a_2 {

    public AppsErrorListener(MainActivity mainActivity) {
    }

    /**
     * Errors are only logged; any stored APPS value is left unchanged.
     */
    @Override
    public void a(t error) {
        Log.e("MainActivity", StringUtils.builder("onFailure: == >> ").append(error.getLocalizedMessage()).toString());
    }
}
