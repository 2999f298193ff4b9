/*
 * Drives the splash screen from launch to MainActivity. onCreate checks the network and either
 * fetches remote config or shows the no-internet dialog, whose retry button leads back here
 * through RetryClickListener, RetryCheckTask and retryFetchRemoteConfig. The fetched JSON is split
 * into Prefs keys that checkAppUpdate reads back later. A version_code above 12 leads, by the
 * stored google_key, to the Play update callbacks on this class or to a custom message dialog, and
 * a lower one opens MainActivity after two seconds. startSplashFlow preloads ads and runs
 * checkAppUpdate after a delay, and adStage cycles through the three app-open ad ids.
 */
package com.zallevik.photo.video.storymaker.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.listeners.InAppUpdateListener;
import app.listeners.ImmediateUpdateListener;
import app.util.AppUtils;
import app.util.Prefs;
import app.ads.AdManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.ads.SetAdData;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives three kinds of callback from the update flow: update info, failure and completion. The
 * update info decides the next step, and a failure goes on to the main screen.
 */
public class SplashActivity extends AppCompatActivity implements OnSuccessListener<AppUpdateInfo>, OnCompleteListener<AppUpdateInfo>, OnFailureListener {


    public FirebaseRemoteConfig remoteConfig;
    /**
     * Created only in checkAppUpdate's google_key 0 branch, the same branch that registers this
     * activity's onSuccess, so the field is set before onSuccess can reach startImmediateUpdate.
     */
    public AppUpdateManager appUpdateManager;
    /**
     * Static, so the last loaded app-open ad belongs to the class rather than to one instance; it
     * is set on load and cleared on every failed load.
     */
    public static AppOpenAd appOpenAd;
    public Dialog updateDialog;
    public AppOpenAd.AppOpenAdLoadCallback appOpenAdLoadCallback;
    /**
     * Chooses which of the three app-open ad unit ids the next loadAppOpenAd call uses.
     */
    public AdManager.Stage adStage = AdManager.Stage.FIRST;
    /** Set by onCreate, which runs the check itself, so the onResume right after it skips it. */
    public boolean justCreated;

    /**
     * Runs on onCreate and on every later onResume, so the config fetch, the prefs writes and the
     * ad-data load repeat whenever the activity returns to the foreground.
     */
    public final void fetchRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        final Task<Boolean> task = remoteConfig.fetchAndActivate();
        // Passing the activity scopes the listener to it, so the Tasks API removes it in onStop
        // and a fetch that finishes while the activity is stopped goes unhandled.
        task.addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> completedTask) {
                // If the task completed successfully, remoteConfig.fetchAndActivate() is called
                // again before the cached value is read.
                if (completedTask.isSuccessful()) {
                    remoteConfig.fetchAndActivate();
                }
                // read the config value from the active cache. A missing value is an empty
                // string, which fails to parse below, so the catch still loads ad data from
                // whatever prefs hold.
                String configJson = remoteConfig.getString("Max_Pro_StoryMaker");
                try {
                    // All five required keys are read before any write, so a config that lacks one
                    // of them throws here and leaves every stored pref as it was before this
                    // fetch.
                    JSONObject jsonObject = new JSONObject(configJson);
                    String apiKey = jsonObject.getString("api_key");
                    // Stored as google_key, which checkAppUpdate uses to pick the update route: 0
                    // for the Play update API, 1 for the custom message dialog.
                    long googleUpdateKey = jsonObject.getLong("google_update_key");
                    String update = jsonObject.getString("update");
                    String domain = jsonObject.getString("domain");
                    String allAppList = jsonObject.getString("all_app_list");
                    Prefs.putString("domain", domain);
                    Prefs.putString("api_key", apiKey);
                    Prefs.putString("update", update);
                    Prefs.putString("all_app_list", allAppList);
                    // apply() writes to disk asynchronously, but the in-memory SharedPreferences
                    // holds the value at once, so a later read from the same preferences sees it.
                    SharedPreferences.Editor editor = Prefs.sharedPreferences.edit();
                    editor.putLong("google_key", googleUpdateKey);
                    editor.apply();
                    // Optional keys are stored as an empty string when absent, so a value from an
                    // earlier fetch does not remain.
                    if (jsonObject.has("ad_ids")) {
                        Prefs.putString("ad_ids", jsonObject.getString("ad_ids"));
                    } else {
                        Prefs.putString("ad_ids", "");
                    }
                    if (jsonObject.has("show_key_of_ads")) {
                        Prefs.putString("show_key_of_ads", jsonObject.getString("show_key_of_ads"));
                    } else {
                        Prefs.putString("show_key_of_ads", "");
                    }
                    // Runs only after all the writes above, and the catch calls it as well, so ad
                    // data loads whether or not the JSON parsed.
                    loadAdDataFromConfig();
                } catch (JSONException e) {
                    loadAdDataFromConfig();
                    e.printStackTrace();
                }
            }
        });
        // When a fetch fails, the completion listener above also runs, with isSuccessful false, so
        // ad data still loads while this dialog offers a restart; MAIN_THREAD runs the dialog code
        // on the UI thread.
        task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {

                final Dialog dialog = new Dialog(SplashActivity.this, R.style.ThemeWithCorners);
                dialog.setContentView(R.layout.updateapp_dialog);
                TextView textView = dialog.findViewById(R.id.txtDescription);
                Button button = dialog.findViewById(R.id.btnUpdate);
                textView.setText("Oops! \n Server Error");
                button.setText("Restart App");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Launches SplashActivity again with CLEAR_TOP and NEW_TASK, which is how
                        // the restart button retries the whole splash flow.
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
                dialog.show();
                // The width is 90 percent of the screen width, truncated to an int (1080 gives
                // 972), and the height wraps the content.
                dialog.getWindow().setLayout((int) ((double) AppUtils.getScreenWidth(SplashActivity.this) * 0.9d), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    public void loadAppOpenAd() {

        // Each call builds a new callback, and on failure it advances the shared adStage, so the
        // switch below picks the next id when it reloads.
        appOpenAdLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                appOpenAd = null;
                // retry with the next ad unit id until all three have failed
                switch (adStage){
                    case FIRST:
                        adStage = AdManager.Stage.SECOND;
                        loadAppOpenAd();
                        break;
                    case SECOND:
                        adStage = AdManager.Stage.THIRD;
                        loadAppOpenAd();
                        break;
                    case THIRD:
                        adStage = AdManager.Stage.FIRST;
                }
            }
        };

        AdRequest request = new AdRequest.Builder().build();
        String adUnitId;
        switch (adStage){
            case FIRST:
                adUnitId = SetAdData.APP_OPEN_ID_1;
                break;
            case SECOND:
                adUnitId = SetAdData.APP_OPEN_ID_2;
                break;
            case THIRD:
                adUnitId = SetAdData.APP_OPEN_ID_3;
                break;
            default:
                adUnitId = "";
                break;
        }
        // Loads in portrait orientation; the result arrives in the callback, not as a return
        // value.
        AppOpenAd.load(this, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, appOpenAdLoadCallback);
    }

    public void loadAdDataFromConfig() {
        SetAdData.getAdDataFromConfig(this, true);
    }

    @Override
    public void onFailure(Exception exception) {
        // When Play update info cannot be fetched, MainActivity still opens after two seconds.
        openMainActivityDelayed();
    }


    @Override
    public void onComplete(Task<AppUpdateInfo> task) {
    }


    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        AppUpdateInfo updateInfo = appUpdateInfo;
        // While a developer-triggered update is in progress, every branch is skipped and an
        // immediate update starts directly.
        if (updateInfo.updateAvailability() != UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            // If an update has already downloaded, an indefinite snackbar appears whose restart
            // action is an InAppUpdateListener; returning here keeps the splash screen open
            // instead of moving on.
            if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.container), R.string.update_successfully_msg, Snackbar.LENGTH_INDEFINITE);
                final InAppUpdateListener restartListener = new InAppUpdateListener(this);
                snackbar.setAction(R.string.restart, restartListener);
                int color = getResources().getColor(R.color.snackbarActionColor);
                snackbar.setActionTextColor(color);
                snackbar.show();

                return;
            }
            int availability = updateInfo.updateAvailability();
            // Anything but UPDATE_AVAILABLE (UPDATE_NOT_AVAILABLE, or UNKNOWN) moves on to the main
            // screen.
            if (availability != UpdateAvailability.UPDATE_AVAILABLE) {
                openMainActivityDelayed();
                return;
            }
            try {
                // The same condition appears twice, so when availableVersionCode() is 12 or less an
                // immediate update always starts. Only a higher one shows the dialog.
                if (updateInfo.availableVersionCode() <= 12 || updateInfo.availableVersionCode() <= 12) {
                    startImmediateUpdate(appUpdateInfo);
                    return;
                }
                showAppUpdateDialog(this, appUpdateInfo);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startImmediateUpdate(appUpdateInfo);
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }


    /**
     * Starts the update flow on a new thread with AppUpdateType.FLEXIBLE and request code 102,
     * dereferencing appUpdateManager, which must already be created.
     */
    public final void startImmediateUpdate(final AppUpdateInfo appUpdateInfo) {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, SplashActivity.this, 102);
                } catch (IntentSender.SendIntentException e2) {
                    e2.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // hide the status and navigation bars in immersive mode
            getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        setContentView(R.layout.activity_splash);
        justCreated = true;
        // Without a network the fetch is skipped, and the no-internet dialog's retry or a later
        // onResume starts it instead.
        if (AppUtils.getInstance().isNetworkAvailable(this)) {
            fetchRemoteConfig();
        } else {
            showNoInternetDialog(this);
        }
    }

    /**
     * Static entry point used by RetryCheckTask, which reaches the activity through its listener.
     */
    public static void retryFetchRemoteConfig(SplashActivity splashActivity) {
        splashActivity.fetchRemoteConfig();
    }

    /**
     * Static wrapper through which checkAppUpdate's runnable opens the custom update dialog.
     */
    public static void showUpdateMessage(SplashActivity splashActivity, Context context, String message, String redirectLink) {
        splashActivity.showUpdateMessageDialog(context, message, redirectLink);
    }

    /**
     * Preloads an interstitial across three ids, and an app-open ad only when SHOW_SPLASH_APP_OPEN
     * is exactly Google, then waits 2000 ms before checkAppUpdate.
     */
    public void startSplashFlow() {
        if (AppUtils.getInstance().isNetworkAvailable(this)) {
            AdManager.loadInterstitialAd(this, SetAdData.INTERSTITIAL_ID_1, SetAdData.INTERSTITIAL_ID_2, SetAdData.INTERSTITIAL_ID_3, "");
            if(SetAdData.SHOW_SPLASH_APP_OPEN.equals("Google")){
                loadAppOpenAd();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // new Handler() uses the calling thread's looper, so runOnUiThread is what
                    // makes sure the update check runs on the UI thread.
                    SplashActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkAppUpdate();
                        }
                    });
                }
            }, 2000L);
        } else {
            showNoInternetDialog(this);
        }
    }

    public void checkAppUpdate() {
        // The stored JSON defaults to an empty string, which throws below; the catch then skips
        // every write, so version_code keeps the value from an earlier run, or the default of 0.
        final String update = Prefs.getString("update", "");
        try {
            JSONObject jsonObject = new JSONObject(update);
            long versionCode = jsonObject.getLong("version_code");
            String updateMsg = jsonObject.getString("update_msg");
            String redirectLink = jsonObject.getString("redirect_link");
            SharedPreferences.Editor edit = Prefs.sharedPreferences.edit();
            edit.putLong("version_code", versionCode);
            edit.apply();
            Prefs.putString("update_msg", updateMsg);
            Prefs.putString("redirect_link", redirectLink);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: a stored version_code of 15 takes the update route, while 12 or the default 0
        // opens MainActivity after two seconds.
        if (12L < Prefs.getLong("version_code", 0L)) {
                long googleKey = Prefs.getLong("google_key", 0L);
                // A google_key of 0 asks the Play API, with this activity as the success, complete
                // and failure listener; 1 shows the custom message; any other value enters neither
                // branch, and the splash screen stays.
                if (googleKey == 0L) {
                    appUpdateManager = AppUpdateManagerFactory.create(this);

                    appUpdateManager.getAppUpdateInfo();
                    appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this);
                    appUpdateManager.getAppUpdateInfo().addOnCompleteListener(this);
                    appUpdateManager.getAppUpdateInfo().addOnFailureListener(this);
                } else if (Prefs.getLong("google_key", 0L) == 1L) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SplashActivity activity = SplashActivity.this;
                            SplashActivity.showUpdateMessage(activity, activity, Prefs.getString("update_msg", ""), Prefs.getString("redirect_link", ""));
                        }
                    });
                }
        } else {
            openMainActivityDelayed();
        }
    }

    /**
     * Builds a dialog that cannot be cancelled and hides its cancel button, which leaves the
     * update button as the only way to close it; if styling the window fails, the error is printed
     * and the dialog still shows.
     */
    public final void showUpdateMessageDialog(Context context, String message, final String redirectLink) {
        final Context dialogContext = context;
        final Dialog dialog = new Dialog(dialogContext);
        dialog.setContentView(R.layout.layout_updateapp_dialog);
        dialog.setCancelable(false);
        try {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView textView = dialog.findViewById(R.id.txtDescription);
        Button button = dialog.findViewById(R.id.btnupdate);
        textView.setText(message);
        // The button keeps the layout's own text when redirectLink is this app's package name, and
        // reads Open for any other link.
        if (!redirectLink.equals(context.getPackageName())) {
            button.setText("Open");
        }
        dialog.findViewById(R.id.btncancel).setVisibility(View.GONE);
        dialog.findViewById(R.id.btnupdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A link equal to the package name opens the store page through a market URI,
                // started only if at least one activity can handle it; if none can, the click just
                // dismisses the dialog.
                if (redirectLink.equals(dialogContext.getPackageName())) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=" + redirectLink));
                    if (dialogContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
                        dialogContext.startActivity(intent);
                    }
                } else {
                    Uri uri = Uri.parse(redirectLink);
                    if (!redirectLink.startsWith("http://")) {
                        if (!redirectLink.startsWith("https://")) {
                            uri = Uri.parse("http://" + redirectLink);
                        }
                    }
                    Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                    dialogContext.startActivity(viewIntent);
                }
                dialog.dismiss();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            dialog.show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Every path to MainActivity in this class goes through this two-second delay.
     */
    public void openMainActivityDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openMainActivity();
            }
        }, 2000L);
    }

    /**
     * finish() takes the splash screen off the back stack, so pressing back in MainActivity does
     * not return here.
     */
    public void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void showNoInternetDialog(final Context context) {
        // Skipped while the activity is finishing, because a dialog cannot be shown on a window
        // that is being removed.
        if (!isFinishing()) {
            Dialog dialog = new Dialog(context, R.style.ThemeWithCorners);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.setCancelable(false);
            Button button = dialog.findViewById(R.id.btnRetry);
            AppUtils.addPressAnimation(context, button);
            // The retry button dismisses this dialog and, one second later, either refetches or
            // shows this dialog again, depending on the network.
            button.setOnClickListener(new RetryClickListener(SplashActivity.this, dialog, context));
            dialog.show();
        }
    }


    /**
     * The dialog cannot be cancelled, consumes the back key and hides its cancel button, leaving
     * the update button, which hands appUpdateInfo to ImmediateUpdateListener, as its only
     * control.
     */
    public void showAppUpdateDialog(final Context context, final AppUpdateInfo appUpdateInfo) {
        updateDialog = new Dialog(context, R.style.ThemeWithCorners);
        updateDialog.setContentView(R.layout.layout_updateapp_dialog);
        updateDialog.setCancelable(false);
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true only for the back key, which consumes it; other keys are left to
                // their default handling.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                return true;
            }
        });
        Button button = updateDialog.findViewById(R.id.btncancel);
        button.setVisibility(View.GONE);
        updateDialog.findViewById(R.id.btnupdate).setOnClickListener(new ImmediateUpdateListener(SplashActivity.this, appUpdateInfo));
        if (!isFinishing() && !updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume that follows onCreate only clears the flag, so a single launch fetches once.
        if (justCreated) {
            justCreated = false;
        } else if (AppUtils.getInstance().isNetworkAvailable(this)) {
            fetchRemoteConfig();
        } else {
            showNoInternetDialog(this);
        }
    }

}
