/*
 * Runs the song list and the music cutter together under Robolectric. Fake MP3s are written to the
 * music folder, and the list starts the cutter for the chosen row. Touch events then drag the
 * range bar, and the saved clip is checked in three places: on disk, in the app singleton, and in
 * the result the list hands on for the editor. The cutter loads on its own threads, so waitFor
 * alternates real sleeps with main-looper idles until a field condition holds. The second test
 * leaves the cutter while its player was never assigned and expects the screen to finish anyway.
 */
package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zallevik.photo.video.storymaker.MainApplication;
import com.zallevik.photo.video.storymaker.R;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.audio.Mp3TestFiles;
import stubs.media.MediaIndexProvider;

/**
 * The cutter, opened by choosing a song in the list: a range dragged on the bar is saved as a
 * shorter MP3, and the list hands the clip on to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicCutterActivityTest {

    /**
     * Tolerance for the clip's length: one frame of 1152 samples at 44100 Hz, about 26.1 ms. The
     * saved clip may differ from the dragged range by up to one frame.
     */
    private static final double FRAME_SECONDS = 1152 / 44100.0;

    @Test
    public void savesTheDraggedRangeAndTheEditorGetsTheClip() throws Exception {
        // Registers the stub media index under the MediaStore authority, so the list's query finds
        // the files written below.
        Robolectric.setupContentProvider(MediaIndexProvider.class, MediaStore.AUTHORITY);
        File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        File song = Mp3TestFiles.make(new File(musicDir, "Song.mp3"), 6, 440);
        Mp3TestFiles.make(new File(musicDir, "Other.mp3"), 2, 660);
        // Robolectric's player only prepares sources it has info for; this gives Song.mp3 a 6000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(6000, 0));

        AddMusicActivity list = Robolectric.buildActivity(AddMusicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.rcvMusic);
        // The second row holds Song.mp3, as the extras asserted below confirm; its select button
        // starts the cutter for a result.
        rows.getChildAt(1).findViewById(R.id.btnSelect).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(MusicCutterActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(song.getAbsolutePath(), opened.intent.getStringExtra("musicPath"));
        assertEquals("Song.mp3", opened.intent.getStringExtra("musicTitle"));
        // Allows 200 ms either way on the duration the list passes.
        assertEquals(6000, opened.intent.getLongExtra("musicDuration", 0), 200);

        ActivityController<MusicCutterActivity> screen = Robolectric.buildActivity(MusicCutterActivity.class, opened.intent).setup();
        MusicCutterActivity cutter = screen.get();
        // Loaded once the loading thread has reset the screen (needsRedraw) and the player is made.
        waitFor(() -> cutter.needsRedraw && cutter.mediaPlayer != null);

        // Left thumb from the start to 30 %, right thumb from the end to 70 %.
        View bar = cutter.findViewById(R.id.range_bar);
        drag(bar, 0, bar.getWidth() * 0.3f);
        drag(bar, bar.getWidth(), bar.getWidth() * 0.7f);
        // Runs main-looper work for 400 ms of fake time, so anything the drags posted with a delay
        // has run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Thirty percent of 6000 ms is about 1800 ms and seventy percent about 4200 ms, which lie
        // inside the loose bounds 1000 and 5000 checked here.
        assertTrue(cutter.startMs > 1000 && cutter.endMs < 5000 && cutter.startMs < cutter.endMs);
        assertTrue(cutter.mediaPlayer.isPlaying());

        // Paused and played again on the play button: the position updates of the earlier play stop.
        Handler firstUpdates = cutter.uiHandler;
        // Captured before the pause, so the later check looks at the handler and runnable of the
        // first play, which the second play may replace.
        Runnable firstUpdate = cutter.uiUpdateRunnable;
        cutter.findViewById(R.id.play).performClick();
        cutter.findViewById(R.id.play).performClick();
        assertTrue(cutter.mediaPlayer.isPlaying());
        assertFalse(firstUpdates.hasCallbacks(firstUpdate));

        cutter.findViewById(R.id.item_add).performClick();
        waitFor(cutter::isFinishing);
        // 1001 is the result code the list is expected to act on; the same value is fed back to it
        // below.
        assertEquals(1001, shadowOf(cutter).getResultCode());
        Intent clipResult = shadowOf(cutter).getResultIntent();
        File clip = new File(clipResult.getStringExtra(MediaStore.MediaColumns.DATA));
        // The clip is expected at Story Maker/.temp/temp.mp3 under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Story Maker/.temp/temp.mp3"), clip);
        // For example, startMs 1800 and endMs 4200 give 2.4 s, so the probed length must lie
        // between about 2.374 and 2.426 s.
        assertEquals((cutter.endMs - cutter.startMs) / 1000.0, Mp3TestFiles.probeSeconds(clip), FRAME_SECONDS);
        assertEquals(clip.getAbsolutePath(), MainApplication.instance.getAudioPath());
        // Closed: the player is let go and no timer keeps the screen.
        MediaPlayer player = cutter.mediaPlayer;
        // Drives the remaining lifecycle; END is Robolectric's player state after release, and
        // neither repeating runnable may still be queued.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(cutter.handler.hasCallbacks(cutter.positionTickerRunnable));
        assertFalse(cutter.uiHandler.hasCallbacks(cutter.uiUpdateRunnable));

        // Back in the list, the clip goes to the editor with the extras it reads.
        shadowOf(list).receiveResult(opened.intent, 1001, clipResult);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent toEditor = shadowOf(list).getResultIntent();
        assertEquals("Song.mp3", toEditor.getStringExtra("musicName"));
        assertEquals(clip.getAbsolutePath(), toEditor.getStringExtra("musicPath"));
        // The duration is compared with the value stored in the app singleton, not with the file.
        assertEquals(MainApplication.instance.getAudioDuration(), toEditor.getIntExtra("musicDuration", 0));
    }

    @Test
    public void leavingBeforeThePlayerIsReadyClosesTheScreen() throws Exception {
        File song = Mp3TestFiles.make(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Unread.mp3"), 2, 440);
        // The player never gets the song: it stays unassigned while the user leaves.
        ShadowMediaPlayer.addException(DataSource.toDataSource(song.getAbsolutePath()), new IOException("unreadable"));
        // There is no list here, so the intent is built by hand with the same three extras the
        // list sets.
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.zallevik.photo.video.storymaker", MusicCutterActivity.class.getName())
                .putExtra("musicPath", song.getAbsolutePath()).putExtra("musicTitle", "Unread.mp3").putExtra("musicDuration", 2000L);
        ActivityController<MusicCutterActivity> screen = Robolectric.buildActivity(MusicCutterActivity.class, intent).setup();
        MusicCutterActivity cutter = screen.get();

        // Pausing and pressing back run with mediaPlayer still null; the screen must finish and
        // the field stay null.
        screen.pause();
        cutter.onBackPressed();
        assertTrue(cutter.isFinishing());
        assertNull(cutter.mediaPlayer);
    }

    /**
     * Sends one gesture at the bar's vertical middle: down at fromX, a move to the midpoint 50 ms
     * later, and up at toX after 100 ms, all sharing one down time.
     */
    private static void drag(View bar, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Lets the main looper run until the cutter's threads are done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s of real time, give background threads time to
        // work while idle() runs what they posted. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
