/*
 * Exercises the saved-story screen opened on a video path, looping over two videos. Each pass
 * covers the share buttons, the More chooser, the full-size preview, the more-apps list, the
 * popular-app dialog, and leaving by home or back. setUp installs fake apps for every share
 * target, a receiver for video sends, and a store, so each started intent has a target. install
 * and open are package-level helpers that RateDialogTest also uses. prepared builds a ready
 * MediaPlayer to hand to the VideoView's prepared listener.
 */
package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import app.util.Prefs;
import app.util.StoragePaths;

import com.zallevik.photo.video.storymaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import testutil.Backend;
import testutil.SavedVideos;

/** The saved-story screen on two saved videos: path, preview loop, shares, more apps, popular app, home, back. */
@RunWith(RobolectricTestRunner.class)
public class SavedStoryActivityTest {

    /**
     * Paired by index with SHARE_PACKAGES: button i must send to package i.
     */
    private static final int[] SHARE_BUTTONS = {R.id.btnShareFacebook, R.id.btnShareInstagram,
            R.id.btnShareMessageDefault, R.id.btnShareMessageFacebook, R.id.btnShareTwitter};
    private static final String[] SHARE_PACKAGES = {"com.facebook.katana", "com.instagram.android",
            "com.whatsapp", "com.facebook.orca", "com.twitter.android"};

    @Before
    public void setUp() throws Exception {
        SavedVideos.clear();
        // Each share app gets a launcher activity, so its package shows as installed.
        for (String app : SHARE_PACKAGES) {
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            install(app, launcher);
        }
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("video/*");
        // A receiver for ACTION_SEND with a video type, the kind of intent the More chooser wraps.
        install("com.example.mail", send);
        IntentFilter store = new IntentFilter(Intent.ACTION_VIEW);
        store.addCategory(Intent.CATEGORY_DEFAULT);
        store.addDataScheme("market");
        install("com.android.vending", store);
    }

    /** Puts an app with one activity answering filter on the device. */
    static void install(String packageName, IntentFilter filter) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The component name is the package plus ".Main". addActivityIfNotPresent keeps a second
        // install of the same package from adding another activity.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
    }

    static SavedStoryActivity open(File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SavedStoryActivity.class)
                .putExtra("path_video", video.getPath());
        return Robolectric.buildActivity(SavedStoryActivity.class, intent).setup().get();
    }

    @Test
    public void savedVideoPlaysSharesAndLeaves() throws Exception {
        File[] videos = {SavedVideos.make("video_1.mp4", "blue"), SavedVideos.make("video_2.mp4", "red")};
        // Marked as rated, so opening the screen must not show the rate dialog.
        Prefs.putInt("isRated", 1);
        // Two apps are stored as JSON, but the more-apps list is expected to show only the first.
        Prefs.putString("APPS", "[{\"app_id\":\"com.example.one\",\"app_name\":\"One\",\"icon\":\"one.png\"},"
                + "{\"app_id\":\"com.example.two\",\"app_name\":\"Two\",\"icon\":\"two.png\"}]");

        for (File video : videos) {
            // Recreated before each open, so the check that the work folder is removed means
            // something on both passes.
            new File(StoragePaths.storyDir, ".DownloadedImages").mkdirs();
            // Dialog count before opening; with isRated set it must not grow.
            int dialogs = ShadowDialog.getShownDialogs().size();
            SavedStoryActivity activity = open(video);
            assertFalse("the editor's work folder is cleared", new File(StoragePaths.storyDir).exists());
            assertEquals("rated: no rate dialog", dialogs, ShadowDialog.getShownDialogs().size());
            assertEquals("Saved to: " + video.getPath(), activity.savePathText.getText().toString());

            for (int i = 0; i < SHARE_BUTTONS.length; i++) {
                activity.findViewById(SHARE_BUTTONS[i]).performClick();
                // SavedVideos.sent unwraps the started intent to the share intent that carries the
                // stream.
                Intent sent = SavedVideos.sent(shadowOf(activity).getNextStartedActivity());
                assertEquals(SHARE_PACKAGES[i], sent.getPackage());
                assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));
            }
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            activity.findViewById(R.id.btnShareMessageMore).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(Uri.fromFile(video), SavedVideos.sent(chooser).getParcelableExtra(Intent.EXTRA_STREAM));

            // Full-size preview: the video, looping once prepared.
            activity.savedPhotoImage.performClick();
            VideoView videoView = ShadowDialog.getLatestDialog().findViewById(R.id.videoView);
            assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
            // The test calls the view's prepared listener itself with a prepared player, and
            // expects playback to start looping.
            MediaPlayer player = prepared(video);
            shadowOf(videoView).getOnPreparedListener().onPrepared(player);
            assertTrue(player.isPlaying() && player.isLooping());

            // More apps: the first stored app, opening its store page.
            assertEquals(1, activity.moreAppsRecycler.getAdapter().getItemCount());
            activity.moreAppsRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals("market://details?id=com.example.one", shadowOf(activity).getNextStartedActivity().getDataString());

            // Popular-app dialog: filled after 2 s, closed by its close button.
            activity.popularAppLayout.performClick();
            Dialog popular = ShadowDialog.getLatestDialog();
            View content = popular.findViewById(R.id.linear_ad_most_popular);
            // No animation at 1.9 s and one by 2.1 s, which brackets the 2 s delay before the
            // dialog is filled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertTrue(shadowOf(content).getAnimations().isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(1, shadowOf(content).getAnimations().size());
            popular.findViewById(R.id.img_close).performClick();
            assertFalse(popular.isShowing());

            // The first video leaves through home, which starts MainActivity; the second leaves
            // through back, which starts nothing.
            if (video == videos[0]) {
                activity.homeButton.performClick();
                assertTrue(Backend.await(activity::isFinishing));
                assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            } else {
                activity.backButton.performClick();
                assertTrue(Backend.await(activity::isFinishing));
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        }
    }

    /** A player the host has prepared on the file. */
    static MediaPlayer prepared(File video) throws Exception {
        // Registers a 1000 ms duration for the path, so Robolectric's player can prepare it
        // synchronously.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        return player;
    }
}
