/*
 * Reads every audio entry's file path and duration from the media index into two parallel lists
 * for MusicAdapter, passing this activity as both the play and the select listener. One
 * MediaPlayer, created in onCreate and released in onDestroy, serves every preview, and the shared
 * handler runs the seek bar updates. The cutter's clip path and length come back in
 * onActivityResult, where the length is converted to milliseconds. They go to the caller with the
 * name kept from onSelect, and the screen closes.
 */
package com.zallevik.photo.video.storymaker.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallevik.photo.video.storymaker.R;

import java.io.IOException;
import java.util.ArrayList;

import app.listeners.AddMusicCloseListener;
import app.listeners.MusicCancelListener;
import app.listeners.MusicExitListener;
import app.listeners.MusicProgressUpdater;
import app.listeners.MusicSeekListener;
import app.listeners.PlayPauseListener;
import app.story.adapter.MusicAdapter;

/**
 * Lists the device's songs. A tap on a row plays it in a preview dialog; Select sends it to
 * MusicCutterActivity, and the cut clip goes back to the editor as musicName, musicPath and
 * musicDuration (ms).
 */
public class AddMusicActivity extends AppCompatActivity implements MusicAdapter.MusicPlayListener, MusicAdapter.MusicSelectListener {

    /**
     * Request code for the cutter. CUT_MUSIC_DONE is the result code the cutter answers with, not
     * RESULT_OK.
     */
    private static final int CUT_MUSIC_CODE = 700;
    private static final int CUT_MUSIC_DONE = 1001;

    /**
     * Reused for every preview; onPlay resets it before each new song.
     */
    public MediaPlayer mediaPlayer;
    private final Handler handler = new Handler();
    /**
     * Kept from onSelect and returned as musicName, because the cutter's result carries only the
     * path and the length.
     */
    private String selectedName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music);
        mediaPlayer = new MediaPlayer();
        findViewById(R.id.imgMusicClose).setOnClickListener(new AddMusicCloseListener(this));

        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Long> durations = new ArrayList<>();
        // No selection and no sort order, so every entry the index holds is listed in the
        // provider's default order.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Parallel lists: index i of paths and durations describes the same song, and
                // DURATION is in milliseconds.
                paths.add(cursor.getString(0));
                durations.add(cursor.getLong(1));
            }
            cursor.close();
        }
        // An empty index, or a null cursor, shows the no-music text in place of the list.
        findViewById(R.id.textNoMusic).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView musicList = findViewById(R.id.rcvMusic);
        musicList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        musicList.setAdapter(new MusicAdapter(this, paths, durations, this, this));
    }

    /**
     * Plays the song in a dialog with play/pause and a seek bar in seconds; cancelling the
     * dialog stops it.
     */
    @Override
    public void onPlay(String path, String name, long duration) {
        try {
            // reset returns the player to idle first, so a song still playing from an earlier
            // preview stops before the new source is set.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // prepare is synchronous; a file that cannot be opened shows a toast and no dialog.
            mediaPlayer.prepare();
        } catch (IOException e) {
            Toast.makeText(this, R.string.play_error, Toast.LENGTH_SHORT).show();
            return;
        }
        mediaPlayer.start();

        Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.dialog_music_preview);
        ((TextView) dialog.findViewById(R.id.textPreviewName)).setText(name);
        ImageView playPause = dialog.findViewById(R.id.imgPreviewPlayPause);
        // Starts as the pause icon because playback has already begun.
        playPause.setImageResource(R.drawable.icon_pause);
        playPause.setOnClickListener(new PlayPauseListener(this, playPause));
        AppCompatSeekBar seekBar = dialog.findViewById(R.id.seekBarPreview);
        // The bar counts whole seconds: a 185400 ms song gives a max of 185.
        seekBar.setMax((int) (duration / 1000));
        seekBar.setOnSeekBarChangeListener(new MusicSeekListener(this));
        final MusicProgressUpdater progressUpdater = new MusicProgressUpdater(this, seekBar, handler);
        handler.post(progressUpdater);
        dialog.setOnCancelListener(new MusicCancelListener(this));
        // Removing the updater when the dialog goes away stops it from driving the bar of a closed
        // dialog.
        dialog.setOnDismissListener(d -> handler.removeCallbacks(progressUpdater));
        dialog.show();
    }

    /** Sends the song to the cutter; its clip comes back in onActivityResult. */
    @Override
    public void onSelect(String path, long duration, String name) {
        selectedName = name;
        Intent intent = new Intent(this, MusicCutterActivity.class);
        intent.putExtra("musicPath", path);
        intent.putExtra("musicDuration", duration);
        intent.putExtra("musicTitle", name);
        startActivityForResult(intent, CUT_MUSIC_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cutter answers 1001 with the clip's path and its length in whole seconds.
        if (requestCode == CUT_MUSIC_CODE && resultCode == CUT_MUSIC_DONE && data != null) {
            Intent result = new Intent();
            result.putExtra("musicName", selectedName);
            result.putExtra("musicPath", data.getStringExtra(MediaStore.MediaColumns.DATA));
            // Seconds back to milliseconds: a 30 s clip gives 30000, and a missing extra gives 0.
            result.putExtra("musicDuration", data.getIntExtra(MediaStore.Audio.Media.DURATION, 0) * 1000);
            setResult(RESULT_OK, result);
            exitActivity();
        }
    }

    /** Back asks before leaving without music. */
    @Override
    public void onBackPressed() {
        Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.dialog_exit_music);
        dialog.findViewById(R.id.btnMusicExit).setOnClickListener(new MusicExitListener(this, dialog));
        // Stay only closes the dialog and keeps the screen open.
        dialog.findViewById(R.id.btnMusicStay).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public void exitActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending progress updates before the player they read is released.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        super.onDestroy();
    }
}
