/*
 * Home screen that records the screen size in DensityUtil, asks for storage and camera access, and
 * fetches its content when online. It sends four server requests and an app-list request, whose
 * results fill the category row, a ten-item template preview, the trending row with ad
 * placeholders, and the static font-name list. All four AppConfig requests share HomeDataListener,
 * which dispatches on the endpoint string. Saved .mp4 files from StoragePaths.appDir fill a
 * horizontal row, reloaded on every resume when read access is granted and after a granted
 * permission request. Template and saved-video taps each show an interstitial before navigating,
 * and back opens an exit confirmation.
 */
package com.zallevik.photo.video.storymaker.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;

import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.gson.Gson;
import app.network.AppConfig;
import app.listeners.AppsErrorListener;
import app.listeners.AppsRequest;
import app.listeners.AppsResponseListener;
import app.listeners.OpenMyStoriesListener;
import app.listeners.OpenTemplatesListener;
import app.story.adapter.CategoryAdapter;
import app.story.adapter.StoryAdapter;
import app.story.adapter.TemplateAdapter;
import app.story.adapter.TrendingAdapter;
import app.template.callback.TemplateSelectListener;
import app.editor.state.DensityUtil;

import app.ads.AdManager;
import app.util.AppUtils;
import app.util.Prefs;
import app.util.StoragePaths;

import com.github.ybq.android.spinkit.SpinKitView;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.ads.SetAdData;
import com.zallevik.photo.video.storymaker.model.Category;
import com.zallevik.photo.video.storymaker.model.Font;
import com.zallevik.photo.video.storymaker.model.ItemTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    public RecyclerView categoryRecycler;
    public RecyclerView templateRecycler;
    public RecyclerView trendingRecycler;
    public RecyclerView savedRecycler;
    public List<ItemTemplate> templates;
    /**
     * This list is static, so it outlives the activity and can be read by any class in the
     * process. The font response refills it.
     */
    public static ArrayList<String> fontNames = new ArrayList<>();
    /**
     * videoFiles holds the raw directory listing and savedVideos the filtered, sorted .mp4 subset
     * given to the adapter.
     */
    public File[] videoFiles;
    public ArrayList<File> savedVideos;
    public LinearLayout savedLayout;
    public LinearLayout allTemplatesLayout;
    public TextView seeAllSavedText;
    public TextView seeAllTemplatesText;
    public SpinKitView trendingProgress;
    public SpinKitView categoryProgress;
    public SpinKitView templateProgress;

    public ItemTemplate selectedTemplate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The screen size goes into static DensityUtil fields before any view work, so code
        // outside this activity can read it.
        DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            DensityUtil.screenWidth = displaymetrics.widthPixels;
            DensityUtil.screenHeight = displaymetrics.heightPixels;

        categoryRecycler = findViewById(R.id.rcCategory);
        templateRecycler = findViewById(R.id.rcTemplate);
        trendingRecycler = findViewById(R.id.rcTrending);
        savedRecycler = findViewById(R.id.rcSavedTemplates);
        savedLayout = findViewById(R.id.linear_my_creation);
        allTemplatesLayout = findViewById(R.id.linear_all_template);
        seeAllSavedText = findViewById(R.id.txt_see_all);
        seeAllTemplatesText = findViewById(R.id.txt_see_all_template);
        trendingProgress = findViewById(R.id.progress_trending);
        categoryProgress = findViewById(R.id.progress_category);
        templateProgress = findViewById(R.id.progress_template);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The dialog opens only when write storage and camera are both ungranted; holding
            // either one skips it.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            }
        }

        // When offline, nothing below runs, including the app-open ad and every request; the two
        // "see all" listeners are still attached afterwards.
        if (AppUtils.getInstance().isNetworkAvailable(MainActivity.this)) {
            // show the app-open ad loaded on the splash screen
            AppOpenAd appOpenAd = SplashActivity.appOpenAd;
            // A null field means no app-open ad was loaded, so nothing is shown.
            if (appOpenAd != null) {
                appOpenAd.show(this);
            }

            Log.i("MainActivity", "getCategory: " + " == >> " + AppConfig.serverDomain + "  ++ And ++  " + "api/v1/categorydata");
            // Each request gets its own progress view, while the font request passes null. Every
            // request gets a new HomeDataListener, which picks its branch from the endpoint
            // string.
            AppConfig.sendRequest(this, categoryProgress, 1, AppConfig.serverDomain, "api/v1/categorydata", null, new HomeDataListener());

            AppConfig.sendRequest(this, templateProgress, 1, AppConfig.serverDomain, "api/v1/alltemplate", null, new HomeDataListener());

            AppConfig.sendRequest(this, trendingProgress, 1, AppConfig.serverDomain, "api/v1/trendingcategory", null, new HomeDataListener());

            AppConfig.sendRequest(this, null, 1, AppConfig.serverDomain, "api/v1/font", null, new HomeDataListener());

            // The URL is the base stored under the "all_app_list" preference with "getapps"
            // appended, sent through Volley rather than AppConfig.
            AppsRequest objectRequest = new AppsRequest(this, 1, Prefs.getString("all_app_list", "") + "getapps", new AppsResponseListener(this), new AppsErrorListener(this));
            Volley.newRequestQueue(MainActivity.this).add(objectRequest);
        } else {
            AppUtils.showNoInternetDialog(MainActivity.this);
        }

        seeAllSavedText.setOnClickListener(new OpenMyStoriesListener(this));
        seeAllTemplatesText.setOnClickListener(new OpenTemplatesListener(this));
    }

    /**
     * On M and above, this returns true and loads saved videos only when write storage, read
     * storage and camera are all granted. Otherwise it requests write storage and camera with code
     * 1, answered in onRequestPermissionsResult. Below M it returns true without loading.
     */
    public boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                loadSavedVideos();
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else
            return true;
    }

    /**
     * The isFinishing guard keeps a dialog from being attached to a window that is going away.
     */
    public void showExitDialog() {
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(MainActivity.this, R.style.ThemeWithCorners);
            dialog.setContentView(R.layout.exit_dialog);
            dialog.setCancelable(false);
            Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimationTransition;

            Button btnExit = dialog.findViewById(R.id.btnExit);
            Button btnCancel = dialog.findViewById(R.id.btnCancel);

            AppUtils.addPressAnimation(MainActivity.this, btnCancel);
            AppUtils.addPressAnimation(MainActivity.this, btnExit);

            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Exit first brings up the home screen, then System.exit(0) ends the process,
                    // so no later lifecycle code of this activity is relied on.
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeIntent);
                    System.exit(0);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Creates the app folder if it is missing. listFiles returns null when the path is not a
     * readable directory, and then nothing changes on screen.
     */
    public final void loadSavedVideos() {
        File storageDir = new File(StoragePaths.appDir);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        videoFiles = storageDir.listFiles();
        if (videoFiles != null) {
            savedVideos = new ArrayList<>(Arrays.asList(videoFiles));
            // Walking backwards lets removal happen without shifting indexes still to be visited.
            // A file stays when ".mp4" appears anywhere in its path, not only at the end.
            for (int i = savedVideos.size() - 1; i >= 0; i--) {
                if (!savedVideos.get(i).getAbsolutePath().contains(".mp4")) {
                    savedVideos.remove(savedVideos.get(i));
                }
            }
            Collections.sort(savedVideos, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    File p1 = (File) o1;
                    File p2 = (File) o2;

                    // Sorts by absolute path in descending order, so ".../b.mp4" comes before
                    // ".../a.mp4".
                    return p1.getAbsolutePath().compareTo(p2.getAbsolutePath()) >= 0 ? -1 : 1;
                }
            });
            if (savedVideos.size() > 0) {
                savedLayout.setVisibility(View.VISIBLE);
                savedRecycler.setVisibility(View.VISIBLE);
                // "See all" appears only above five videos: six shows it, five hides it.
                if (savedVideos.size() > 5)
                    seeAllSavedText.setVisibility(View.VISIBLE);
                else
                    seeAllSavedText.setVisibility(View.GONE);

                savedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                StoryAdapter adapter = new StoryAdapter(this, savedVideos, new StoryAdapter.StoryClickListener() {
                    @Override
                    public void onStoryClick(final File videoFile) {
                        onSavedVideoClicked(videoFile);

                    }
                }, "MainActivity");
                savedRecycler.setAdapter(adapter);
            } else {
                // With no .mp4 files the whole section hides; a null listing leaves visibility as
                // it was.
                savedLayout.setVisibility(View.GONE);
                savedRecycler.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A single callback type serves every AppConfig request here. It holds no state of its own and
     * writes only outer fields and views.
     */
    public class HomeDataListener extends AppConfig.ResultCallback {
        @Override
        public void onSuccess(String result, String fromMethodName) {
            switch (fromMethodName) {
                case "api/v1/categorydata":
                    Log.i("MainActivity", "onVolleySuccess: " + fromMethodName);
                    Category[] categories = new Gson().fromJson(result, Category[].class);
                    List<Category> list = Arrays.asList(categories);
                    CategoryAdapter adapter = new CategoryAdapter(MainActivity.this, list);
                    categoryRecycler.setLayoutManager(new LinearLayoutManager(MainActivity.this, OrientationHelper.HORIZONTAL, false));
                    categoryRecycler.setAdapter(adapter);
                    break;

                case "api/v1/alltemplate":
                    Log.i("MainActivity", "onVolleySuccess: " + fromMethodName);
                    allTemplatesLayout.setVisibility(View.VISIBLE);
                    // The preview shows only the first ten templates: 25 templates give 10 items
                    // and a visible "see all", while exactly 10 hide it. No ad placeholders or
                    // span lookup are used, so each item takes one of the two columns.
                    templates = Arrays.asList(new Gson().fromJson(result, ItemTemplate[].class));

                    ArrayList<Object> mixedList = new ArrayList<>();
                    int max = Math.min(templates.size(), 10);
                    for (int i = 0; i < max; i++) {
                        mixedList.add(templates.get(i));
                    }

                    if (templates.size() > 10)
                        seeAllTemplatesText.setVisibility(View.VISIBLE);
                    else
                        seeAllTemplatesText.setVisibility(View.GONE);

                    ViewCompat.setNestedScrollingEnabled(templateRecycler, false);
                    TemplateAdapter templateAdapter = new TemplateAdapter(MainActivity.this, mixedList, templateClickListener);
                    GridLayoutManager manager = new GridLayoutManager(MainActivity.this, 2);
                    templateRecycler.setLayoutManager(manager);
                    templateRecycler.setAdapter(templateAdapter);
                    break;

                case "api/v1/trendingcategory":
                    Log.i("MainActivity", "onVolleySuccess: " + fromMethodName);
                    Category[] trending = new Gson().fromJson(result, Category[].class);
                    List<Category> trendingList = Arrays.asList(trending);

                    ArrayList<Object> mixedTrendingList = new ArrayList<>();
                    for (int i = 0; i < trendingList.size(); i++) {
                        // A placeholder goes before every second trending item except the first,
                        // and only for the "Google" setting. Five categories get placeholders
                        // before indexes 2 and 4, giving 7 items.
                        if (i % 2 == 0 && i != 0) {
                            switch (SetAdData.SHOW_NATIVE_TRENDING) {
                                case "Google":
                                    // placeholder item for a native ad
                                    mixedTrendingList.add(new Object());
                                    break;

                                default:
                                    break;
                            }
                        }
                        mixedTrendingList.add(trendingList.get(i));
                    }

                    TrendingAdapter trendingAdapter = new TrendingAdapter(MainActivity.this, mixedTrendingList);
                    trendingRecycler.setLayoutManager(new LinearLayoutManager(MainActivity.this, OrientationHelper.HORIZONTAL, false));
                    trendingRecycler.setAdapter(trendingAdapter);
                    break;

                case "api/v1/font":
                    Log.i("MainActivity", "onVolleySuccess: " + fromMethodName);
                    Font[] fonts = new Gson().fromJson(result, Font[].class);
                    // fontNames is static, so a recreated activity fills it anew.
                    fontNames.clear();
                    for (Font font : fonts) {
                        // Keeps only the part after the last '/', so "fonts/a.ttf" becomes
                        // "a.ttf".
                        fontNames.add(font.getFontName().substring(font.getFontName().lastIndexOf('/') + 1));
                    }
                    break;
            }
        }

        @Override
        public void onFailure(String result, String fromMethodName) {
            Log.i("MainActivity", "onVolleyFailed: " + " == >> " + "All" + fromMethodName);
            if (fromMethodName.equals("api/v1/categorydata")) {
                Log.i("MainActivity", "onVolleyFailed: " + fromMethodName);
                Log.i("MainActivity", "onVolleyFailed: " + " == >> " + result);
            }
            if (fromMethodName.equals("api/v1/alltemplate")) {
                Log.i("MainActivity", "onVolleyFailed: " + fromMethodName);
                allTemplatesLayout.setVisibility(View.GONE);
                Log.i("MainActivity", "onVolleyFailed: " + " == >> " + result);
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touches. Settings opens this app's details
     * page with request code 101 and leaves the dialog up. OK dismisses it and re-runs
     * checkPermissions, which may request again and reopen this dialog on denial.
     */
    public final void showPermissionDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.permissionsdialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button btnSettings = dialog.findViewById(R.id.settings);
        Button btnOk = dialog.findViewById(R.id.ok);

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 101);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkPermissions();
            }
        });

        dialog.show();
        // The width is set after show() and divides before multiplying, so a 1080-pixel screen
        // gives 1080 / 100 = 10, times 95 = 950.
        Objects.requireNonNull(dialog.getWindow()).setLayout(AppUtils.getScreenWidth(MainActivity.this) / 100 * 95, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The template is stored before the ad shows because openCreateVideo reads the field, not the
     * argument, after dismissal.
     */
    public TemplateSelectListener templateClickListener = new TemplateSelectListener() {
        @Override
        public void onTemplateSelected(ItemTemplate template) {
            selectedTemplate = template;
            if (AppUtils.getInstance().isNetworkAvailable(MainActivity.this)) {
                AdManager.showInterstitial(MainActivity.this, SetAdData.SHOW_INTER_CREATE_STORY_ACTIVITY, new AdManager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        AdManager.loadInterstitialAd(MainActivity.this, SetAdData.INTERSTITIAL_ID_1, SetAdData.INTERSTITIAL_ID_2, SetAdData.INTERSTITIAL_ID_3, "");
                        openCreateVideo();
                    }
                });
            } else AppUtils.showNoInternetDialog(MainActivity.this);
        }
    };

    /**
     * The extras go out under the keys "id", "count_image_template" and "Ratio", with the same
     * spelling as the grid screen uses.
     */
    public void openCreateVideo() {
        Intent intent = new Intent(MainActivity.this, CreateVideoStoryActivity.class);
        intent.putExtra("id", selectedTemplate.getId());
        intent.putExtra("count_image_template", selectedTemplate.getCountImage());
        intent.putExtra("Ratio", selectedTemplate.getRatio());
        startActivity(intent);
    }

    public void openVideo(File videoFile) {
        Intent intent = new Intent(MainActivity.this, VideoViewActivity.class);
        intent.putExtra("path_video", videoFile.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * Saved-video taps use their own interstitial placement, skip the network check and load no
     * new ad. The video opens only from the dismiss callback.
     */
    public void onSavedVideoClicked(final File videoFile) {
        AdManager.showInterstitial(this, SetAdData.SHOW_INTER_SAVED_STORY_CLICK, new AdManager.DismissCallback() {
            @Override
            public void onDismiss() {
                openVideo(videoFile);
            }
        });
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only code 1, sent by checkPermissions, is handled; case 1 runs on into the empty
        // default, which does nothing more.
        switch (requestCode) {
            case 1: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Only write storage and camera are checked here. Granting both loads the
                    // videos, and anything less brings the permission dialog back.
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        loadSavedVideos();
                    } else {
                        showPermissionDialog();
                    }
                }
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read as (M or above and read granted) or below M, so the saved-video row is rebuilt on
        // every resume that passes, including returns from other screens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadSavedVideos();
        }

    }

}
