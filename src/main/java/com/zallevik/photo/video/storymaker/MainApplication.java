package com.zallevik.photo.video.storymaker;

import android.app.Application;

import app.util.Prefs;

import com.google.android.gms.ads.MobileAds;
import com.zallevik.photo.video.storymaker.ads.AppOpenManager;

/**
 * Holds the music chosen for the story (path and duration in ms) and sets up Prefs for the rest
 * of the app.
 */
public class MainApplication extends Application {

    public static MainApplication instance;
    private String audioPath;
    /**
     * In milliseconds. The value is 0 until a piece of music is set.
     */
    private int audioDuration;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the calls below, so code they reach can already use instance.
        instance = this;
        Prefs.init(this);
        Prefs.setContext(this);
        MobileAds.initialize(this);
        // The manager is only constructed here. No reference to it is kept.
        new AppOpenManager(this);
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }
}
