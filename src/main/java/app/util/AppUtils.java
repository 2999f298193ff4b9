/*
 * A lazily created process-wide instance runs dialog work through its Handler. Each show or hide
 * method posts a UiTask, and MessageCallback executes the tasks one by one in posting order,
 * reading and clearing the shared dialog fields. showProgressDialog and hideProgressDialog pair on
 * loadingDialog, showDownloadDialog and hideDownloadDialog on downloadDialog, and
 * showLoadingDialog and hideLoadingDialog on progressDialog through LoadingTask. Static helpers
 * convert between dp and pixels with the system density, animate presses, delete file trees, read
 * the screen width and show a retrying no-internet dialog. Instance methods open a store page,
 * share a file and check wifi or mobile connectivity.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.ads.SetAdData;

import java.io.File;
import java.util.List;

import app.ads.AdManager;
import app.callback.UiTask;

/**
 * Utility class.
 */
public class AppUtils {

    /* Static Variables */
    public static AppUtils instance = null;

    /**
     * LoadingTask sets this field and DismissLoadingCallback clears it; null means no loading
     * progress dialog is held.
     */
    public ProgressDialog progressDialog;
    /**
     * showDownloadDialog builds this once with a native ad inside, and it goes back to null only
     * when it is dismissed while showing.
     */
    public Dialog downloadDialog;
    /**
     * This dialog is tied to its owner activity, and showProgressDialog rebuilds it when a
     * different activity asks for it.
     */
    public Dialog loadingDialog;

    /**
     * All dialog tasks pass through this handler, so they run one at a time in the order they were
     * posted.
     */
    public final Handler handler;

    public AppUtils() {

        // new Handler(Callback) binds to the looper of the thread that runs this constructor,
        // which is whichever thread first calls getInstance.
        this.handler = new Handler(new AppUtils.MessageCallback());
    }

    public void hideProgressDialog() {
        // Posts a DismissProgressCallback, which dismisses loadingDialog, the dialog that
        // showProgressDialog builds.
        handler.sendMessage(handler.obtainMessage(0, new DismissProgressCallback()));
    }

    public void hideDownloadDialog() {
        handler.sendMessage(handler.obtainMessage(0, new DismissDownloadCallback()));
    }

    public void hideLoadingDialog() {
        // Posts a DismissLoadingCallback, which dismisses progressDialog, the dialog that
        // LoadingTask builds for showLoadingDialog.
        handler.sendMessage(handler.obtainMessage(0, new DismissLoadingCallback()));
    }

    public void showProgressDialog(@NonNull final Activity activity) {

        // The @NonNull annotation is not enforced at run time, so a null activity is checked here
        // and simply posts nothing.
        if (activity != null) {
            final UiTask task = new UiTask() {
                @Override
                public void execute() {
                    // A finishing activity can no longer host a window, so no dialog is built or
                    // shown for it.
                    if(!activity.isFinishing()){
                        if (loadingDialog == null || loadingDialog.getOwnerActivity() != activity) {
                            // The dialog is bound to the activity that calls this; another
                            // activity, such as a new screen after a closed one, gets its own.
                            loadingDialog = new Dialog(activity,R.style.FullscreenDialog);
                            loadingDialog.setOwnerActivity(activity);
                            loadingDialog.setContentView(R.layout.custom_progress_dialog);
                            loadingDialog.setCancelable(false);
                        }
                        // show goes through runOnUiThread so it runs on the activity's UI thread
                        // whatever looper the handler uses. The isShowing check stops a second
                        // show call on a dialog that is already up.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!loadingDialog.isShowing()) {
                                    loadingDialog.show();
                                }
                            }
                        });
                    }
                }
            };
            // Every message uses what 0; MessageCallback ignores it and runs message.obj.
            handler.sendMessage(handler.obtainMessage(0, task));
        }
    }

    public void showDownloadDialog(@NonNull final Activity activity) {

        if (activity != null) {
            final UiTask task = new UiTask() {
                @Override
                public void execute() {
                    if(!activity.isFinishing()){
                        // Only the first call builds the dialog and starts the ad load. Later
                        // calls reuse the same dialog, even for another activity, until
                        // DismissDownloadCallback clears the field.
                        if (downloadDialog == null) {
                            downloadDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                            downloadDialog.setContentView(R.layout.download_progress_dialog);
                            downloadDialog.setCancelable(false);

                            LinearLayout linear_ad = downloadDialog.findViewById(R.id.linear_ad);
                            // The native ad is loaded into the linear_ad container using three ad
                            // ids and a show flag. The cancel handle passed here only logs an
                            // error.
                            AdManager.loadNativeAdWithCallback(
                                    activity,
                                    linear_ad,
                                    null,
                                    SetAdData.NATIVE_ID_1,
                                    SetAdData.NATIVE_ID_2,
                                    SetAdData.NATIVE_ID_3,
                                    SetAdData.SHOW_NATIVE_DOWNLOAD_PROGRESS,
                                    R.layout.admob_custom_ad_app_install_300dp,
                                    new AdManager.LoadCancelHandle()
                                    {
                                        public void cancel()
                                        {
                                            Log.e("ghfser", "onAdFailedToLoad: failed"    );
                                        }
                                    }

                            );



                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!downloadDialog.isShowing()) {
                                    downloadDialog.show();
                                }
                            }
                        });
                    }
                }
            };
            handler.sendMessage(handler.obtainMessage(0, task));
        }
    }

    public void showLoadingDialog(Activity activity) {

        // Unlike the other show methods, this one checks for a finishing activity before posting.
        // LoadingTask then builds progressDialog only when that field is null.
        if (activity != null && !activity.isFinishing()) {
            handler.sendMessage(handler.obtainMessage(0, new LoadingTask(this, activity)));
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system density, so no context is needed. For example, 10 dp at density 2.75
        // gives 27.5, which truncates to 27.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    public static int dpToPx(Context context, int dp) {
        // Resources.getSystem is static, so the density comes from the system resources rather
        // than the context's, and the result matches dpToPx(int).
        float density = context.getResources().getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Converts a size in pixels to dp with the system density, the inverse of dpToPx.
     */
    public static int convertDimension(int px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // The division truncates: 45 px at density 2.75 is 16.36, which gives 16. Converting back
        // gives 44, so a round trip can come out smaller than the starting px.
        return (int) (px / density);
    }

    public static void addPressAnimation(final Context context, View view) {

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The press animation is loaded and started on every touch event, including moves
                // and releases.
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.press);
                v.startAnimation(animation);

                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }

    public static boolean deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory == null) {
            return false;
        } else {

            boolean delete = false;

            if (fileOrDirectory.exists()) {
                if (fileOrDirectory.isDirectory()) {

                    // listFiles returns null when the directory cannot be read. The children's
                    // results are ignored, so a failed child delete shows up only as the parent's
                    // delete returning false.
                    File[] list = fileOrDirectory.listFiles();

                    if (list != null && list.length > 0) {
                        for (File child : list) {
                            deleteRecursive(child);
                        }
                    }
                }
                // This runs after the children are removed because a directory that still has
                // entries cannot be deleted.
                delete = fileOrDirectory.delete();
            }

            // Returns false for a path that does not exist as well as for a delete that fails.
            return delete;
        }
    }

    public static int getScreenWidth(Context context) {

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // This is the width in pixels of the default display as its metrics report it.
        return metrics.widthPixels;
    }

    public static void showNoInternetDialog(final Context context) {

        final Dialog dialog = new Dialog(context, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.no_internet_dialog);
        dialog.setCancelable(true);

        Button btnRetry = dialog.findViewById(R.id.btnRetry);
        AppUtils.addPressAnimation(context, btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry always closes this dialog. If the network is still down, it shows the
                // loading dialog, which needs context to be an Activity because of the cast, and
                // one second later hides it and reopens this dialog if there is still no
                // connection.
                if (AppUtils.getInstance().isNetworkAvailable(context)) {
                    dialog.dismiss();
                } else {

                    dialog.dismiss();
                    AppUtils.getInstance().showLoadingDialog((Activity) context);
                    // new Handler() uses the looper of the thread running the click, so the
                    // recheck runs there after 1000 ms.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            AppUtils.getInstance().hideLoadingDialog();
                            if (!AppUtils.getInstance().isNetworkAvailable(context)) {
                                AppUtils.showNoInternetDialog(context);
                            }
                        }
                    }, 1000);
                }
            }
        });

        dialog.show();
    }

    public static AppUtils getInstance() {

        // Creation is lazy and unsynchronized, and the first call also decides which thread the
        // handler runs on.
        if (instance == null) {
            instance = new AppUtils();

        }

        return instance;
    }

    public void openPlayStore(final Context context, String packageName) {

        try {
            // The market scheme opens the store app. When nothing can handle it, startActivity
            // throws and the web URL is tried instead; an error from that second attempt is not
            // caught.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));

        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public void shareFile(Context context, String url, String title, String body) {

        try {

            File imageFile = new File(url);

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The extension is the text after the last dot; for example, photo.jpg gives jpg. A
            // name with no dot gives index -1 + 1 = 0, so the whole name is used as the extension.
            String ext = imageFile.getName().substring(imageFile.getName().lastIndexOf(".") + 1);
            String type = mime.getMimeTypeFromExtension(ext);

            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            // type is null when the extension has no known MIME mapping.
            sharingIntent.setType(type);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, body);

            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // When no activity can take the share intent, this app's store page opens instead.
            if (resInfo.size() > 0) {
                context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.txt_share_file)));
            } else {
                openPlayStore(context, context.getPackageName());
            }

        } catch (Exception e) {

            // Any failure here, including one from startActivity, is only logged.
            Log.e("", "shareImageAndText error = " + e.toString());
        }
    }

    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cms = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            boolean isWifiConnected = false;
            boolean isMobileConnected = false;
            // getAllNetworkInfo lists networks of every type, but the loop counts only those whose
            // type name is WIFI or MOBILE, ignoring case.
            NetworkInfo[] activeNetworkInfos = cms.getAllNetworkInfo();

            for (NetworkInfo ni : activeNetworkInfos) {

                if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (ni.isConnected()) {
                        isWifiConnected = true;
                    }
                }

                if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (ni.isConnected()) {
                        isMobileConnected = true;
                    }
                }
            }

            // Returns true if at least one wifi or mobile network reports itself connected. Any
            // exception, such as a null service, makes the method return false.
            if (isWifiConnected || isMobileConnected) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            System.err.println(e.toString());
        }

        return false;
    }

    /**
     * A {@link Handler.Callback Callback} implementation to interact with the
     * {@link #handler} to callback {@link Dialog} operations.
     */
    public class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(final Message message) {
            ((UiTask) message.obj).execute();
            return true;
        }
    }

    /**
     * A {@link UiTask} implementation to manage {@link #loadingDialog}
     * dismissing.
     */
    public class DismissProgressCallback implements UiTask {

        @Override
        public void execute() {

            try {
                // The field is cleared only when the dialog was showing, so a dialog that was
                // built but hidden stays referenced and is reused.
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class DismissDownloadCallback implements UiTask {

        @Override
        public void execute() {

            try {
                // Setting the field to null makes the next showDownloadDialog build a new dialog
                // and load a new ad.
                if (downloadDialog != null && downloadDialog.isShowing()){
                    downloadDialog.dismiss();
                    downloadDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A {@link UiTask} implementation to manage the loading {@link Dialog}
     * dismissing.
     */
    public class DismissLoadingCallback implements UiTask {

        @Override
        public void execute() {

            // Setting the field to null lets LoadingTask build a fresh dialog on its next run.
            // Unlike the other two dismiss tasks, this one has no try block.
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
}
