/*
 * Shows the saved story videos from the app's storage folder in a two-column grid. loadStories
 * keeps only paths that contain ".mp4" and sorts them by path in descending order. onCreate loads
 * the list before building the adapter, and onResume reloads it when the static needsRefresh flag
 * is set. Opening a story shows an interstitial first; the video screen opens when the ad is
 * dismissed.
 */
package com.zallevik.photo.video.storymaker.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.listeners.MyStoryFileListener;
import app.story.adapter.StoryAdapter;
import app.util.StoragePaths;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.ads.SetAdData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class MyStoryActivity extends AppCompatActivity {
    public File[] storyFiles;
    public RecyclerView recyclerView;
    public StoryAdapter storyAdapter;
    /**
     * Static, so any screen can set it; onResume clears it after one reload.
     */
    public static boolean needsRefresh = false;
    public ArrayList<File> storyList;
    public LinearLayout adLayout;

    /**
     * Reloads storyList and then points the adapter at the new list object before notifying.
     */
    public void refreshStories() {
        checkStoragePermission();
        storyAdapter.files = storyList;
        storyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_story);
        // Must run before the adapter is built, since the adapter takes the storyList that this
        // call fills.
        checkStoragePermission();
        recyclerView = findViewById(R.id.rcvMyStory);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        storyAdapter = new StoryAdapter(this, storyList, new MyStoryFileListener(this), "MyStoryActivity");
        recyclerView.setAdapter(storyAdapter);
        adLayout = findViewById(R.id.linear_ad);

        AdManager.loadNativeAdWithCallback(this, adLayout, null, SetAdData.NATIVE_ID_1, SetAdData.NATIVE_ID_2, SetAdData.NATIVE_ID_3, SetAdData.SHOW_NATIVE_MY_STORY_ACTIVITY, R.layout.admob_custom_ad_app_install_300dp, null);

    }

    public void checkStoragePermission() {
        // Below Android M, storage permission is granted at install. No request is made here.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadStories();
        }
    }

    public final void loadStories() {
        File file = new File(StoragePaths.appDir);
        // Creating the folder first lets listFiles return an array for a fresh install. A folder
        // that can't be made or listed gives null, and the list is then empty.
        if (!file.exists()) {
            file.mkdirs();
        }
        storyFiles = file.listFiles();
        storyList = storyFiles == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(storyFiles));

        // Keep only video files
        for (int i = storyList.size() - 1; i >= 0; i--) {
            if (!storyList.get(i).getAbsolutePath().contains(".mp4")) {
                storyList.remove(storyList.get(i));
            }
        }
        Collections.sort(storyList, new Comparator<File>() {
            @Override
            public int compare(File file, File file2) {
                if (file.getAbsolutePath().compareTo(file2.getAbsolutePath()) >= 0) {
                    return -1;
                }
                return 1;
            }
        });
    }

    public void openVideo(File file) {
        Intent intent = new Intent(this, VideoViewActivity.class);
        intent.putExtra("path_video", file.getAbsolutePath());
        startActivity(intent);
    }

    public void openStoryAfterAd(final File story) {

        // On dismiss, the next interstitial is requested before the video opens, so an ad is ready
        // for the next tap.
        AdManager.showInterstitial(this, SetAdData.SHOW_INTER_SAVED_STORY_CLICK, new AdManager.DismissCallback() {
            @Override
            public void onDismiss() {
                AdManager.loadInterstitialAd(MyStoryActivity.this, SetAdData.INTERSTITIAL_ID_1, SetAdData.INTERSTITIAL_ID_2, SetAdData.INTERSTITIAL_ID_3, "");
                openVideo(story);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            refreshStories();
            needsRefresh = false;
        }
    }
}
