/*
 * Shows the result screen after a story is saved. onCreate takes the saved file path from the
 * intent extra "path_video" and clears the working story folder. It may then open a star rating
 * dialog, load a preview with Glide, read the media duration, register click handling, fill a
 * one-item list from cached JSON and request a native ad. onClick works by view id: share buttons
 * call storyHelper.prepareShare and then send sharePath out, the preview opens a fullscreen
 * dialog, and home or back go through an interstitial. nextAction is the state the click and
 * exitScreen share: the click sets it before the ad shows, and exitScreen reads it once the ad is
 * dismissed.
 */
package com.zallevik.photo.video.storymaker.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.story.adapter.MoreAppAdapter;
import app.listeners.CloseDialogListener;
import app.listeners.GlideLoadListener;
import app.listeners.ShowPopularAppRunnable;
import app.listeners.VideoPreparedListener;
import app.editor.dialog.RateButtonListener;
import app.editor.dialog.RateDialogHelper;
import app.editor.dialog.RateDismissListener;
import app.util.AppUtils;
import app.util.Prefs;
import app.util.StoragePaths;
import app.util.StoryHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.ads.SetAdData;
import com.zallevik.photo.video.storymaker.model.AllApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single View.OnClickListener for every view registered in onCreate, so all taps
 * arrive in onClick and are told apart by view id.
 */
public class SavedStoryActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;
    public ImageView savedPhotoImage,appIcon;
    public LinearLayout adLayout;
    public ImageView homeButton;
    public RelativeLayout facebookShareButton;
    public RelativeLayout instagramShareButton;
    public RelativeLayout defaultMessageShareButton;
    public RelativeLayout messengerShareButton;
    public RelativeLayout moreShareButton;
    public RelativeLayout twitterShareButton;
    /**
     * Path from the "path_video" extra. The fullscreen preview uses it to choose between video and
     * picture by looking for ".mp4" anywhere in it.
     */
    public String videoPath;
    /**
     * videoPath with each "mnt/" substring removed. It is the path shown to the user, loaded by
     * Glide and read for metadata.
     */
    public String sourcePath;
    /**
     * Starts as an empty string and is set to videoPath in onCreate. Every share branch builds its
     * stream from this value.
     */
    public String sharePath = "";
    public RecyclerView moreAppsRecycler;
    public RelativeLayout popularAppLayout;
    public TextView savePathText;
    /**
     * Created in onCreate. Each share branch calls prepareShare on it before building its intent,
     * and several branches ask it for the caption language.
     */
    public StoryHelper storyHelper;

    /**
     * The two values nextAction takes, which decide where exitScreen leads.
     */
    private static final int GO_HOME = 2;
    private static final int GO_BACK = 1;
    /**
     * Defaults to GO_BACK, so exitScreen only finishes unless the home button set GO_HOME first.
     */
    public int nextAction = GO_BACK;
    /**
     * Elapsed-realtime milliseconds of the last accepted tap on the general share button. Only
     * that branch reads or writes it.
     */
    public long lastClickTime = 0;

    /**
     * Runs from the interstitial dismiss callbacks. GO_HOME starts MainActivity and finishes this
     * screen, GO_BACK only finishes, and any other value does nothing.
     */
    public void exitScreen() {
        switch (nextAction) {
            case GO_HOME:
                startActivity(new Intent(SavedStoryActivity.this, MainActivity.class));
                finish();
                break;
            case GO_BACK:
                finish();
                break;
        }
    }

    // Override onBackPressed() method
    @Override
    public void onBackPressed() {

        // Hands the press to the OnBackPressedDispatcher so that registered callbacks get it
        // first. This path does not show the interstitial or call exitScreen, as the back image
        // does.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Ids that no case matches are ignored. Each case ends in break, so only one action runs
        // per tap.
        switch (view.getId()) {
            case R.id.btnHome: {
                // Set before the ad is requested because exitScreen reads it only later, inside
                // onDismiss.
                nextAction = GO_HOME;
                AdManager.showInterstitial(SavedStoryActivity.this, SetAdData.SHOW_INTER_SAVE_STORY_HOME_AND_BACK_CLICK, new AdManager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        // The next interstitial is requested before leaving, so a later screen has
                        // one ready. Navigation happens only when AdManager invokes onDismiss.
                        AdManager.loadInterstitialAd(SavedStoryActivity.this, SetAdData.INTERSTITIAL_ID_1, SetAdData.INTERSTITIAL_ID_2, SetAdData.INTERSTITIAL_ID_3, "");
                        exitScreen();
                    }
                });
            }
            break;
            case R.id.btnShareFacebook: {
                // Runs before the try block, so an exception from prepareShare is not caught by
                // the ActivityNotFoundException handler below.
                this.storyHelper.prepareShare();
                try {
                    // Built from this app's own package name, so the caption links to this app's
                    // store page.
                    String storeLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    File f = new File(sharePath);
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // A wildcard type together with EXTRA_MIME_TYPES lets the same intent carry
                    // either a picture or a video. Uri.fromFile turns the raw path into a file
                    // URI.
                    shareIntent.setType("*/*");
                    shareIntent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*", "video/*"});
                    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(f));
                    String str = storyHelper.isVietnamese() ? "Ảnh đượ tạo bởi: " : "Photo create by: ";
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, str + storeLink);
                    // setPackage limits the intent to that one package. The catch below turns an
                    // ActivityNotFoundException into a toast.
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(Intent.createChooser(shareIntent, "Share photo to Facebook"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Prefs.showToast("Please install Facebook app to use this function!");
                }
            }
            break;
            case R.id.btnShareInstagram: {
                this.storyHelper.prepareShare();
                try {
                    String storeLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    File f = new File(sharePath);
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("*/*");
                    // Same steps as the branch above, but the two MIME types come from
                    // StoragePaths constants instead of literals.
                    shareIntent.putExtra("android.intent.extra.MIME_TYPES", new String[]{StoragePaths.imageMimeType, StoragePaths.videoMimeType});
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    String str = storyHelper.isVietnamese() ? "Ảnh đượ tạo bởi: " : "Photo create by: ";
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, str + storeLink);
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(Intent.createChooser(shareIntent, "Share photo to Instagram"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Prefs.showToast("Please install Instagram app to use this function!");
                }
            }
            break;
            case R.id.btnShareGooglePlus: {
                this.storyHelper.prepareShare();
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    // Unlike the other branches, this one declares only an image type and parses
                    // the stream URI directly from the path string rather than through
                    // Uri.fromFile.
                    share.setPackage("com.google.android.apps.plus");
                    String str = "Created by " + getString(R.string.app_name) + " :https://play.google.com/store/apps/details?id=" + getPackageName();
                    share.putExtra(Intent.EXTRA_TEXT, str);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(sharePath));
                    share.setType(StoragePaths.imageMimeType);
                    // FLAG_ACTIVITY_NEW_TASK is set on the inner intent, which the chooser then
                    // wraps.
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(share, "Share photo to Google+"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Prefs.showToast("Please install Google+ to use this function!");
                }
            }
            break;
            case R.id.btnShareMessageDefault: {

                this.storyHelper.prepareShare();
                // Checks for a launch intent for the target package first. If there is none, a
                // short toast is shown and nothing is sent.
                if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
                    try {
                        String applicationName = getString(R.string.app_name);
                        File sharePhoto = new File(sharePath);
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.setType("*/*");
                        sharingIntent.putExtra("android.intent.extra.MIME_TYPES", new String[]{StoragePaths.imageMimeType, StoragePaths.videoMimeType});
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Created by " + applicationName + " :https://play.google.com/store/apps/details?id=" + getPackageName());
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sharePhoto));
                        sharingIntent.setPackage("com.whatsapp");
                        // Started directly without a chooser. Any exception is only logged, with
                        // no toast.
                        startActivity(sharingIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.btnShareMessageFacebook:
                this.storyHelper.prepareShare();
                try {
                    File f = new File(sharePath);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setPackage("com.facebook.orca");
                    String applicationName = getString(R.string.app_name);
                    shareIntent.setType("*/*");
                    shareIntent.putExtra("android.intent.extra.MIME_TYPES", new String[]{StoragePaths.imageMimeType, StoragePaths.videoMimeType});
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Created by " + applicationName + " :https://play.google.com/store/apps/details?id=" + getPackageName());
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    // Carries the same wildcard type, MIME list and file URI as the other
                    // branches, plus the new-task flag.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(shareIntent, "Share photo to Facebook Messenger"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Prefs.showToast("Please install FB Messenger to use this function!");
                }
                break;
            case R.id.btnShareMessageMore: {
                // Debounce: a tap less than 1000 ms after the last accepted one returns before
                // prepareShare runs. For example, with the last accepted tap at 5000, a tap at
                // 5600 gives 600 and is ignored, while a tap at 6200 passes and stores 6200.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                this.storyHelper.prepareShare();
                String storeLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
                AppUtils appUtils = AppUtils.getInstance();
                String applicationName = getString(R.string.app_name);
                String str = storyHelper.isVietnamese() ? "Ảnh đượ tạo bởi: " : "Photo create by: ";
                // No target package or chooser is set in this method. The path, the app name and
                // the localized caption go to AppUtils.shareFile.
                appUtils.shareFile(this, sharePath, applicationName, str + storeLink);
            }
            break;
            case R.id.btnShareTwitter: {
                this.storyHelper.prepareShare();
                try {
                    File f = new File(sharePath);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setPackage("com.twitter.android");
                    shareIntent.setType("*/*");
                    shareIntent.putExtra("android.intent.extra.MIME_TYPES", new String[]{StoragePaths.imageMimeType, StoragePaths.videoMimeType});
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Created by " + getString(R.string.app_name) + " :https://play.google.com/store/apps/details?id=" + getPackageName());
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(shareIntent, "Share Photo to Twitter"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Prefs.showToast("Please install Twitter to use this function!");
                }
            }
            break;
            case R.id.image_back: {
                // Same flow as the home button, except exitScreen only finishes.
                nextAction = GO_BACK;
                AdManager.showInterstitial(SavedStoryActivity.this, SetAdData.SHOW_INTER_SAVE_STORY_HOME_AND_BACK_CLICK, new AdManager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        // As in the home branch, the next interstitial is requested before
                        // leaving.
                        AdManager.loadInterstitialAd(SavedStoryActivity.this, SetAdData.INTERSTITIAL_ID_1, SetAdData.INTERSTITIAL_ID_2, SetAdData.INTERSTITIAL_ID_3, "");
                        exitScreen();
                    }
                });
            }
            break;
            case R.id.image_photo_saved: {
                // The path is copied into a local before the dialog is built, and the dialog's
                // views are configured from that local.
                String mVideoPath  = videoPath;
                // Skipped while the activity is finishing, because a dialog needs a live window to
                // attach to.
                if (!isFinishing()) {
                    Dialog dialog;
                    dialog = new Dialog(this, R.style.AppTheme_NoActionBar_FullScreenDialog);
                    dialog.setContentView(R.layout.show_full_size_image);
                    if (dialog.getWindow() != null) {
                        // Window animations are set through the attributes before show, so they
                        // apply to this dialog's enter and exit.
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTransition;
                    }
                    dialog.setCancelable(true);

                    ImageView imgFullSize = dialog.findViewById(R.id.imgFullSize);
                    VideoView videoView = dialog.findViewById(R.id.videoView);

                    // For example, "/sdcard/story.mp4" shows the VideoView and hides the image,
                    // while "/sdcard/story.jpg" does the reverse. Only one of the two views is
                    // visible at a time.
                    if (mVideoPath.contains(".mp4")) {
                        videoView.setVisibility(View.VISIBLE);
                        imgFullSize.setVisibility(View.GONE);
                        videoView.setVideoPath(mVideoPath);
                        // Playback setup is left to VideoPreparedListener, which receives this
                        // activity.
                        videoView.setOnPreparedListener(new VideoPreparedListener(SavedStoryActivity.this));

                    } else {
                        videoView.setVisibility(View.GONE);
                        imgFullSize.setVisibility(View.VISIBLE);
                        // The picture is set from a file URI built from the same path.
                        imgFullSize.setImageURI(Uri.fromFile(new File(mVideoPath)));
                    }
                    dialog.show();
                }
            }
            break;
            case R.id.relative_most_popular_app: {
                if (!isFinishing()) {
                    Dialog dialog;
                    dialog = new Dialog(this, R.style.AppTheme_NoActionBar_FullScreenDialog);
                    dialog.setContentView(R.layout.ad_dialog);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTransition;
                    }
                    dialog.setCancelable(true);

                    LinearLayout adLayoutPopularApp = dialog.findViewById(R.id.linear_ad_most_popular);
                    ImageView adClose = dialog.findViewById(R.id.img_close);

                    // A Handler created here uses the current thread's looper. After 2000 ms it
                    // runs ShowPopularAppRunnable with the dialog's ad layout.
                    new Handler().postDelayed(new ShowPopularAppRunnable(SavedStoryActivity.this, adLayoutPopularApp), 2000);

                    // The close icon dismisses through CloseDialogListener. Because the dialog is
                    // also cancelable, the back key closes it too.
                    adClose.setOnClickListener(new CloseDialogListener(SavedStoryActivity.this, dialog));
                    dialog.show();
                }
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below can return the views.
        setContentView(R.layout.activity_saved_story);
        this.backButton = findViewById(R.id.image_back);
        this.homeButton = findViewById(R.id.btnHome);
        this.facebookShareButton = findViewById(R.id.btnShareFacebook);
        this.instagramShareButton = findViewById(R.id.btnShareInstagram);
        this.defaultMessageShareButton = findViewById(R.id.btnShareMessageDefault);
        this.messengerShareButton = findViewById(R.id.btnShareMessageFacebook);
        this.moreShareButton = findViewById(R.id.btnShareMessageMore);
        this.twitterShareButton = findViewById(R.id.btnShareTwitter);
        this.savedPhotoImage = findViewById(R.id.image_photo_saved);
        this.adLayout = findViewById(R.id.layoutAdRecommendedSave);

        this.savePathText = findViewById(R.id.text_save_path);
        this.appIcon = findViewById(R.id.image_app);

        this.moreAppsRecycler = findViewById(R.id.rcViewMoreApp);
        popularAppLayout = findViewById(R.id.relative_most_popular_app);

        // Remove project folder if it exists
        if (new File(StoragePaths.storyDir).exists()) {
            AppUtils.deleteRecursive(new File(StoragePaths.storyDir));
        }
        // A separate check deletes the merged audio file at that path if it still exists.
        if (new File(StoragePaths.storyDir + "/mergingAudio.mp3").exists()) {
            AppUtils.deleteRecursive(new File(StoragePaths.storyDir + "/mergingAudio.mp3"));
        }

        // A missing "isRated" key reads as 0, so the rating dialog shows until the preference is
        // stored as 1.
        if (Prefs.sharedPreferences.getInt("isRated", 0) != 1) {
            // The helper's fields are filled directly with this activity and the dialog's views
            // before any listener is attached.
            RateDialogHelper rateDialog = new RateDialogHelper();
            rateDialog.activity = this;
            Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
            dialog.setContentView(R.layout.rateapp_dialog);
            rateDialog.hintText = dialog.findViewById(R.id.rate_tip);
            rateDialog.titleText = dialog.findViewById(R.id.rate_result_tip1);
            rateDialog.messageText = dialog.findViewById(R.id.rate_result_tip2);
            rateDialog.bodyText = dialog.findViewById(R.id.rate_app);
            rateDialog.actionButton = dialog.findViewById(R.id.btn_rate);
            // The rate button starts disabled, and nothing in this method enables it.
            rateDialog.actionButton.setEnabled(false);
            AppUtils.addPressAnimation(this, rateDialog.actionButton);
            rateDialog.actionButton.setText(getString(R.string.rate).toUpperCase());
            // The button listener gets the helper, the dialog and this activity. The dismiss
            // listener gets only the helper.
            rateDialog.actionButton.setOnClickListener(new RateButtonListener(rateDialog, dialog, this));
            dialog.setOnDismissListener(new RateDismissListener(rateDialog));
            rateDialog.emojiView = dialog.findViewById(R.id.ivRateEmoJi);
            rateDialog.hintIcon = dialog.findViewById(R.id.rate_hand);
            rateDialog.starOne = dialog.findViewById(R.id.lav_star1);
            rateDialog.starTwo = dialog.findViewById(R.id.lav_star2);
            rateDialog.starThree = dialog.findViewById(R.id.lav_star3);
            rateDialog.starFour = dialog.findViewById(R.id.lav_star4);
            rateDialog.starFive = dialog.findViewById(R.id.lav_star5);
            // Any exception from the animation setup is swallowed. The star listeners and the show
            // call below still run.
            try {
                RateDialogHelper.setupStarAnimation(rateDialog.starOne);
                RateDialogHelper.setupStarAnimation(rateDialog.starTwo);
                RateDialogHelper.setupStarAnimation(rateDialog.starThree);
                RateDialogHelper.setupStarAnimation(rateDialog.starFour);
                // The fifth star is set up by hand rather than through setupStarAnimation. It loads its
                // own asset folder and animation and plays once. A delayed handler message 400 ms
                // later starts the helper's animation sequence.
                LottieAnimationView lastStar = rateDialog.starFive;
                lastStar.setImageAssetsFolder("anim_res/");
                lastStar.setAnimation("anim_rate_star.json");
                lastStar.setRepeatCount(0);
                rateDialog.handler.sendEmptyMessageDelayed(0, 400L);
            } catch (Exception e) {}
            // One inner-class instance, bound to this helper through rateDialog.new, is shared by
            // all five stars.
            RateDialogHelper.RateStarClickListener starClickListener = rateDialog.new RateStarClickListener();
            rateDialog.starOne.setOnClickListener(starClickListener);
            rateDialog.starTwo.setOnClickListener(starClickListener);
            rateDialog.starThree.setOnClickListener(starClickListener);
            rateDialog.starFour.setOnClickListener(starClickListener);
            rateDialog.starFive.setOnClickListener(starClickListener);
            // Checked through the helper's activity field, which holds this activity.
            if (!rateDialog.activity.isFinishing()) {
                dialog.show();
            }
        }

        // A missing extra yields null, and the replace call below would then throw.
        this.videoPath = getIntent().getStringExtra("path_video");
        // Sharing uses the path as received, while display and loading use sourcePath.
        this.sharePath = videoPath;
        this.storyHelper = new StoryHelper();

        // Removes every "mnt/" occurrence. For example, "/mnt/sdcard/a.mp4" becomes
        // "/sdcard/a.mp4".
        this.sourcePath = videoPath.replace("mnt/", "");
        // The cleaned path is placed into the pc_title_path format string.
        savePathText.setText(String.format(getString(R.string.pc_title_path), sourcePath));

        // Load the saved file, picture or video
        Glide.with(this).load(new File(sourcePath).toString())
                .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                .listener(new GlideLoadListener(this))
                .apply(RequestOptions.centerInsideTransform()
                        .placeholder(R.drawable.place_holder)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                ).into(this.savedPhotoImage);

        // Any failure leaves videoDuration at 0: a file the retriever cannot open, or a null
        // duration that makes parseLong throw NumberFormatException.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        long videoDuration = 0;
        try {
            mmr.setDataSource(sourcePath);
            videoDuration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Reads and parses the duration a second time just to log it.
            Log.i("TAG", "onBindViewHolder: == >> " + Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        } catch (Exception e) {
            Log.e("TAG", "onBindViewHolder: ", e);

        }
        try {
            // Kept in its own try so the retriever is released whether or not reading succeeded.
            // The release method declares IOException.
            mmr.release();
        } catch (IOException e) {
            Log.e("TAG", "onBindViewHolder: ", e);
        }
        // The duration is read in milliseconds and moved back 3000 ms so the frame is taken
        // shortly before the end. For a 10000 ms video this gives 7000 ms. A video shorter than
        // 3 s, or metadata that could not be read, gives the first frame.
        videoDuration -= 3000;
        // Converts milliseconds to the microseconds that Glide's frame option takes, with negative
        // values clamped to 0. For example, 7000 ms gives 7,000,000.
        long frameAtTime = Math.max(0, videoDuration) * 1000;
        RequestOptions requestOptions = new RequestOptions().frame(frameAtTime);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.ad_button_anim);

        // Attaches the animation from ad_button_anim to the app icon.
        appIcon.setAnimation(animation);

        // Vertical, and the layout is not reversed.
        LinearLayoutManager rcViewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        moreAppsRecycler.setLayoutManager(rcViewLayoutManager);
        // Nested scrolling is turned off so the list moves with its scrolling parent and does not
        // scroll on its own.
        ViewCompat.setNestedScrollingEnabled(moreAppsRecycler, false);

        // All ten views route to onClick above, where their ids select the action.
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        facebookShareButton.setOnClickListener(this);
        instagramShareButton.setOnClickListener(this);
        defaultMessageShareButton.setOnClickListener(this);
        messengerShareButton.setOnClickListener(this);
        moreShareButton.setOnClickListener(this);
        twitterShareButton.setOnClickListener(this);
        savedPhotoImage.setOnClickListener(this);
        popularAppLayout.setOnClickListener(this);

        // Cached app list JSON stored under "APPS". A null or empty value skips the list entirely.
        String strApps = Prefs.getString("APPS", "");
        if (strApps != null && !strApps.equals("")) {
            try {
                // Malformed JSON, or an empty array that makes index 0 throw, is caught below and
                // leaves the list without an adapter. Only the first app is shown.
                AllApp[] arrApps = new Gson().fromJson(strApps, AllApp[].class);
                List<AllApp> appList = new ArrayList<>();
                appList.add(arrApps[0]);
                MoreAppAdapter adapter = new MoreAppAdapter(this, appList);
                moreAppsRecycler.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Requests a native ad into adLayout using three unit ids and a show key. The remaining
        // callback arguments are null.
        AdManager.loadNativeAdWithCallback(this, adLayout, null, SetAdData.NATIVE_ID_1, SetAdData.NATIVE_ID_2, SetAdData.NATIVE_ID_3, SetAdData.SHOW_NATIVE_SAVED_STORY_ACTIVITY, R.layout.admob_custom_ad_app_install_300dp, null);
    }
}
