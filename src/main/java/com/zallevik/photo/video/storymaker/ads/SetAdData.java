/*
 * Holds the app's ad settings in static fields: three fallback ad unit ids per format and one show
 * flag per screen or click placement. Both come from JSON arrays stored in default
 * SharedPreferences, ids under "ad_ids" and flags under "show_key_of_ads". getAdDataFromConfig
 * fills ids first, then flags, and when no flags are stored every flag becomes GOOGLE. With
 * isSplash true, the context is cast to SplashActivity and its startSplashFlow runs once the flags
 * are set, so that flow waits for them.
 */
package com.zallevik.photo.video.storymaker.ads;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;

import app.util.Prefs;

import com.google.gson.Gson;
import app.ads.config.PlacementConfig;
import app.ads.config.ShowConfig;

import com.zallevik.photo.video.storymaker.activity.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@Keep
public class SetAdData {

    /**
     * AppOpenManager reads these three in order as the first, second and third steps of its
     * fallback chain.
     */
    public static String APP_OPEN_ID_1 = "";
    public static String APP_OPEN_ID_2 = "";
    public static String APP_OPEN_ID_3 = "";
    public static String BANNER_ID_1 = "";
    public static String BANNER_ID_2 = "";
    public static String BANNER_ID_3 = "";
    public static String NATIVE_ID_1 = "";
    public static String NATIVE_ID_2 = "";
    public static String NATIVE_ID_3 = "";
    public static String INTERSTITIAL_ID_1 = "";
    public static String INTERSTITIAL_ID_2 = "";
    public static String INTERSTITIAL_ID_3 = "";
    /**
     * Kept as a string and replaced by the timer of the Interstitial entry.
     */
    public static String INTERSTITIAL_TIMER = "00";
    public static String SHOW_INTER_SPLASH_ACTIVITY = "";
    public static String SHOW_INTER_CREATE_STORY_ACTIVITY = "";
    public static String SHOW_INTER_SAVE_STORY_CLICK = "";
    public static String SHOW_INTER_SAVE_STORY_HOME_AND_BACK_CLICK = "";
    public static String SHOW_INTER_TRENDING_CLICK = "";
    public static String SHOW_INTER_CATEGORY_CLICK = "";

    public static String SHOW_INTER_SAVED_STORY_CLICK = "";
    public static String SHOW_NATIVE_TRENDING = "";
    public static String SHOW_NATIVE_TEMPLATE = "";
    public static String SHOW_NATIVE_SAVED_STORY_ACTIVITY = "";
    public static String SHOW_NATIVE_ALL_TEMPLATE = "";
    public static String SHOW_NATIVE_MY_STORY_ACTIVITY = "";
    public static String SHOW_NATIVE_DOWNLOAD_PROGRESS = "";
    public static String SHOW_BANNER_CREATE_STORY_ACTIVITY = "";
    public static String SHOW_NATIVE_MUSIC_CUTTER_ACTIVITY = "";
    public static String SHOW_NATIVE_MUSIC_LISTEN_DIALOG = "";
    public static String SHOW_APP_OPEN = "";
    public static String SHOW_SPLASH_APP_OPEN = "";

    /**
     * Flags are compared with this exact value; for example, AppOpenManager shows its ad only when
     * SHOW_APP_OPEN equals it.
     */
    public static final String GOOGLE = "Google";

    public static int getRandomNumber(int min, int max) {
        return new Random().nextInt((max - min)) + 1;
    }


    public static void setShowFlags(Context context, String key, boolean isSplashActivity) {
        Gson gson = new Gson();
        // Expects a JSON array of ShowConfig objects with a name and a value, where each name
        // selects one field.
        ShowConfig[] admodel = gson.fromJson(key, ShowConfig[].class);
        List<ShowConfig> modelList = new ArrayList<>(Arrays.asList(admodel));
        for (int i = 0; i < modelList.size(); i++) {

            // Names not listed fall to default and are ignored. If a name appears twice, the later
            // entry wins because the loop overwrites the field.
            switch (modelList.get(i).name) {
                case "App_Open":
                    SHOW_APP_OPEN = modelList.get(i).value;
                    break;
                case "App_Open_Splash_Screen":
                    SHOW_SPLASH_APP_OPEN = modelList.get(i).value;
                    break;
                case "Interstitial_Splash_Screen":
                    SHOW_INTER_SPLASH_ACTIVITY = modelList.get(i).value;
                    break;
                case "Inter_Create_Story_Screen":
                    SHOW_INTER_CREATE_STORY_ACTIVITY = modelList.get(i).value;
                    break;
                case "Inter_Save_Story_Click":
                    SHOW_INTER_SAVE_STORY_CLICK = modelList.get(i).value;
                    break;
                case "Inter_Save_Story_Home_And_Back_Click":
                    SHOW_INTER_SAVE_STORY_HOME_AND_BACK_CLICK = modelList.get(i).value;
                    break;
                case "Inter_Trending_Click":
                    SHOW_INTER_TRENDING_CLICK = modelList.get(i).value;
                    break;

                case "Inter_Category_Click":
                    SHOW_INTER_CATEGORY_CLICK = modelList.get(i).value;
                    break;
                case "Inter_Saved_Story_Click":
                    SHOW_INTER_SAVED_STORY_CLICK = modelList.get(i).value;
                    break;
                case "Native_Trending":
                    SHOW_NATIVE_TRENDING = modelList.get(i).value;
                    break;
                case "Native_Template":
                    SHOW_NATIVE_TEMPLATE = modelList.get(i).value;
                    break;
                case "Native_Save_Story_Screen":
                    SHOW_NATIVE_SAVED_STORY_ACTIVITY = modelList.get(i).value;
                    break;
                case "Native_All_Template":
                    SHOW_NATIVE_ALL_TEMPLATE = modelList.get(i).value;
                    break;
                case "Native_My_Story":
                    SHOW_NATIVE_MY_STORY_ACTIVITY = modelList.get(i).value;
                    break;
                case "Native_Download_Progress":
                    SHOW_NATIVE_DOWNLOAD_PROGRESS = modelList.get(i).value;
                    break;
                case "Banner_Create_Story_Activity":
                    SHOW_BANNER_CREATE_STORY_ACTIVITY = modelList.get(i).value;
                    break;
                case "Native_Music_Cutter_Activity":
                    SHOW_NATIVE_MUSIC_CUTTER_ACTIVITY = modelList.get(i).value;
                    break;
                case "Native_Music_Listen_Dialog":
                    SHOW_NATIVE_MUSIC_LISTEN_DIALOG = modelList.get(i).value;
                    break;

                default:
                    break;
            }
        }
        // Runs after every flag in the list is set. With true, the context has to be a
        // SplashActivity or the cast throws ClassCastException.
        if (isSplashActivity)
            ((SplashActivity) context).startSplashFlow();
    }


    public static void fillShowFlags(Context context, boolean isSplashActivity) {
        // Sets the shared Prefs.sharedPreferences to this context's default preferences before
        // reading from it.
        Prefs.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        final String key = Prefs.getString("show_key_of_ads", "");

        // A stored key takes the JSON path; with nothing stored, every flag below is set to
        // GOOGLE.
        if (!key.equals("")) {
            setShowFlags(context,key, isSplashActivity);
        } else {
            SHOW_INTER_SPLASH_ACTIVITY = GOOGLE;
            SHOW_INTER_CREATE_STORY_ACTIVITY = GOOGLE;
            SHOW_INTER_SAVE_STORY_CLICK = GOOGLE;
            SHOW_INTER_SAVE_STORY_HOME_AND_BACK_CLICK = GOOGLE;
            SHOW_INTER_TRENDING_CLICK = GOOGLE;
            SHOW_INTER_CATEGORY_CLICK = GOOGLE;
            SHOW_INTER_SAVED_STORY_CLICK = GOOGLE;


            SHOW_NATIVE_TRENDING = GOOGLE;
            SHOW_NATIVE_TEMPLATE = GOOGLE;
            SHOW_NATIVE_SAVED_STORY_ACTIVITY = GOOGLE;
            SHOW_NATIVE_ALL_TEMPLATE = GOOGLE;
            SHOW_NATIVE_MY_STORY_ACTIVITY = GOOGLE;
            SHOW_NATIVE_DOWNLOAD_PROGRESS = GOOGLE;
            SHOW_BANNER_CREATE_STORY_ACTIVITY = GOOGLE;
            SHOW_NATIVE_MUSIC_CUTTER_ACTIVITY = GOOGLE;
            SHOW_NATIVE_MUSIC_LISTEN_DIALOG = GOOGLE;

            SHOW_APP_OPEN = GOOGLE;
            SHOW_SPLASH_APP_OPEN = GOOGLE;


            // The splash flow starts in this branch too, so it proceeds whether the flags came
            // from stored JSON or from the defaults.
            if (isSplashActivity)
                ((SplashActivity) context).startSplashFlow();
        }
    }

    public static void setAdIds(String key) {
        Gson gson = new Gson();
        // Expects a JSON array of PlacementConfig entries keyed by adType. Each known type sets
        // all three of its ids, and Interstitial also sets the timer.
        PlacementConfig[] admodel = gson.fromJson(key, PlacementConfig[].class);
        List<PlacementConfig> modelList = new ArrayList<>(Arrays.asList(admodel));
        for (int i = 0; i < modelList.size(); i++) {
            // Types not listed are ignored, and a format absent from the array keeps the ids it
            // already had.
            switch (modelList.get(i).adType) {
                case "AppOpen":
                    APP_OPEN_ID_1 = modelList.get(i).id1;
                    APP_OPEN_ID_2 = modelList.get(i).id2;
                    APP_OPEN_ID_3 = modelList.get(i).id3;
                    break;
                case "Banner":
                    BANNER_ID_1 = modelList.get(i).id1;
                    BANNER_ID_2 = modelList.get(i).id2;
                    BANNER_ID_3 = modelList.get(i).id3;
                    break;
                case "Interstitial":
                    INTERSTITIAL_ID_1 = modelList.get(i).id1;
                    INTERSTITIAL_ID_2 = modelList.get(i).id2;
                    INTERSTITIAL_ID_3 = modelList.get(i).id3;
                    INTERSTITIAL_TIMER = modelList.get(i).timer;
                    break;
                case "Native":
                    NATIVE_ID_1 = modelList.get(i).id1;
                    NATIVE_ID_2 = modelList.get(i).id2;
                    NATIVE_ID_3 = modelList.get(i).id3;
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Relies on Prefs.sharedPreferences already being set; on the very first call it is set by
     * the later fillShowFlags.
     */
    public static void fillAdsId() {
        final String ad_ids = Prefs.getString("ad_ids", "");
        // With nothing stored, the ids keep their current values.
        if (!ad_ids.equals("")) {
            setAdIds(ad_ids);
        }
    }

    /**
     * Called by AppOpenManager.onStart with isSplash false; with true, it also starts
     * SplashActivity's flow once the flags are set.
     */
    public static void getAdDataFromConfig(Context context, boolean isSplash) {
        // Ids load before flags; both read from Prefs, and this order runs fillAdsId before
        // fillShowFlags initialises Prefs.sharedPreferences.
        fillAdsId();
        fillShowFlags(context, isSplash);
    }


}
