/*
 * Opens AddMusicActivity with a stub MediaStore provider and real MP3s that ffmpeg writes into the
 * public Music folder. The first test reads the rows' names and hh:mm:ss lengths, in the order
 * Evening then Morning. It taps Morning, expects a preview dialog whose player is set to that file
 * and playing, toggles the play/pause button twice, and cancels. Cancelling must stop playback
 * without closing the screen. The second test makes no files and expects an empty adapter and the
 * "no music" text shown.
 */
package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallevik.photo.video.storymaker.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.audio.Mp3TestFiles;
import stubs.media.MediaIndexProvider;

/** The song list: the device's songs with their lengths, a preview that plays, none on an empty device. */
@RunWith(RobolectricTestRunner.class)
public class AddMusicActivityTest {

    /**
     * Environment's public Music folder; both tests' files go here, and the activity lists them
     * through the stub provider.
     */
    private File musicDir;

    @Before
    public void registerMediaIndex() {
        // Registered under MediaStore.AUTHORITY so that the activity's media queries reach the
        // stub rather than an empty provider.
        Robolectric.setupContentProvider(MediaIndexProvider.class, MediaStore.AUTHORITY);
        musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    }

    @Test
    public void listsTheSongsAndPlaysOneInThePreview() throws Exception {
        // A 3-second tone, which the list must show as "00:00:03"; the 2-second file below shows
        // as "00:00:02".
        File morning = Mp3TestFiles.make(new File(musicDir, "Morning.mp3"), 3, 440);
        Mp3TestFiles.make(new File(musicDir, "Evening.mp3"), 2, 660);
        // Robolectric's player shadow gets a 3000 ms length and no preparation delay for Morning's
        // path. Only Morning is registered because only it is previewed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(morning.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));

        AddMusicActivity activity = Robolectric.buildActivity(AddMusicActivity.class).setup().get();
        // Runs the work posted to the main looper so the list is filled before the rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rcvMusic);
        // Counts the laid-out row views, so both songs must be on screen.
        assertEquals(2, list.getChildCount());
        assertEquals("Evening.mp3", text(list.getChildAt(0), R.id.textAudioName));
        assertEquals("00:00:02", text(list.getChildAt(0), R.id.textAudioDuration));
        assertEquals("Morning.mp3", text(list.getChildAt(1), R.id.textAudioName));
        assertEquals("00:00:03", text(list.getChildAt(1), R.id.textAudioDuration));
        assertEquals(View.GONE, activity.findViewById(R.id.textNoMusic).getVisibility());

        // The list ignores taps in its first 300 ms.
        Thread.sleep(350);
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertEquals("Morning.mp3", ((TextView) preview.findViewById(R.id.textPreviewName)).getText().toString());
        // Compares the player's data source with Morning's absolute path, which shows that the
        // tapped row chose the file.
        assertEquals(DataSource.toDataSource(morning.getAbsolutePath()), shadowOf(activity.mediaPlayer).getDataSource());
        assertTrue(activity.mediaPlayer.isPlaying());

        // One button both pauses and resumes, so two clicks must return the player to playing.
        preview.findViewById(R.id.imgPreviewPlayPause).performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        preview.findViewById(R.id.imgPreviewPlayPause).performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        // Cancelling the dialog must stop the player, and the idle lets posted dismiss work run
        // first.
        preview.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void saysSoWhenTheDeviceHasNoSongs() {
        AddMusicActivity activity = Robolectric.buildActivity(AddMusicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Uses the adapter's item count, because with no songs there are no row views to count.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rcvMusic)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textNoMusic).getVisibility());
    }

    /**
     * Reads the text of the row's child with the given id; the cast fails if that view is not a
     * TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
