/*
 * Lets the user pick a start and end time inside one audio file, listen to that range, and save
 * it. onCreate reads the path, duration and title from the intent and wires the range bar, play
 * button and save button. loadSong then shows a loading dialog and starts two loader threads that
 * are handed this activity. Range-bar changes write startMs and endMs and restart playback through
 * startPlayback, which maps times to byte offsets through soundFile and drives the shared
 * MediaPlayer. pausePlayback and updatePlayButton keep isPlaying and the icon in step, saveClip
 * hands the range to SaveClipThread, and onDestroy releases the player and stops both handler
 * loops.
 */
package com.zallevik.photo.video.storymaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.LoadSoundThread;
import app.listeners.MusicCutterCancelListener;
import app.listeners.MusicCutterSaveListener;
import app.listeners.MusicLoaderThread;
import app.listeners.PlaybackPositionListener;
import app.listeners.SaveClipThread;
import app.util.AppUtils;
import app.editor.dialog.DownloadingDialog;
import app.ads.AdManager;
import app.audio.SoundFile;
import app.audio.SongInfo;

import com.zallevik.photo.video.storymaker.MainApplication;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.ads.SetAdData;
import com.zallevik.photo.video.storymaker.audiocutter.CustomRangeSeekBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

public class MusicCutterActivity extends AppCompatActivity implements CustomRangeSeekBar.OnRangeSeekBarChangeListener {
    private static final String TAG = "CVM_SongEditActivity";

    public String musicTitle;
    /**
     * The chosen range in milliseconds, written by the range bar; endMs starts as the full
     * duration from the intent.
     */
    public long startMs = 0;
    public long endMs = 0;
    public int keySeekPosition;
    public TextView titleView;
    public TextView startDurationView;
    public TextView endDurationView;
    public CustomRangeSeekBar rangeBar;
    public TextView trimmedDurationView;
    public Button addButton;
    public ImageView playButton;
    public boolean isPlaying;
    public MediaPlayer mediaPlayer;
    public boolean loadStarted;
    public long loadStartTime;
    public LinearLayout adLayout;

    public Runnable uiUpdateRunnable;
    public Handler uiHandler = new Handler();

    public int currentFrame;

    public Handler handler;
    public Runnable positionTickerRunnable = new PositionTicker();

    /**
     * True while no drag dialog is showing, so a burst of range-bar callbacks shows at most one
     * dialog until a delayed runnable dismisses it.
     */
    public boolean isDragSeekPending = true;

    public boolean isScrollLocked;
    public int frameWidth;
    public int pixelWidth;
    public File musicFile;
    public String fileExtension;
    public SoundFile soundFile;
    public boolean useSubsetPlayback;
    public String songTitle;
    public String songArtist;
    public int initialPosition;
    public DownloadingDialog progressDialog;

    /**
     * Copies of startMs and endMs taken when playback starts, so later range changes don't move
     * the stop point of the running playback.
     */
    public int playStartMs;
    public int playEndMs;

    public WaveformLoader waveformTask;
    /**
     * Milliseconds to add to the player position to get the song time: playStartMs when the player
     * holds only the byte subset (whose position starts at 0), otherwise 0.
     */
    public int playOffset;
    public int scrollPosition;
    public int handleWidth;
    public int maxScroll;
    public int targetPosition;
    public int scrollVelocity;
    public boolean needsRedraw;

    public int lastStartFrame;
    public int lastEndFrame;
    public MainApplication application;

    /**
     * Replaced in onCreate by the "musicPath" extra, which is null if the extra is absent.
     */
    public String musicPath = "record";
    public View.OnClickListener playClickListener = new PlayClickListener();

    public class WaveformLoader extends AsyncTask<Void, Integer, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            isFinishing();
        }

        @Override
        public Void doInBackground(Void... params) {
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            isFinishing();
        }
    }

    /**
     * Depends on loadSong having set fileExtension; with a null extension the name becomes
     * "tempnull".
     */
    public void saveClip() {
        String fileName = "temp";
        String extension = fileExtension;
        File container = new File(new File(Environment.getExternalStorageDirectory().getAbsolutePath()), "Story Maker");
        // Story Maker is made before .temp because mkdir creates only one level and fails when the
        // parent is missing.
        if (!container.exists()) {
            container.mkdir();
        }
        File tempContainer = new File(container, ".temp");
        if (!tempContainer.exists()) {
            tempContainer.mkdir();
        }
        File outputFile = new File(tempContainer, fileName + extension);
        // A leftover clip from an earlier save is removed so the thread writes to a fresh file.
        if (outputFile.exists())
            AppUtils.deleteRecursive(outputFile);

        String outputPath = outputFile.getAbsolutePath();
        if (outputPath == null) {
            showError(new Exception(), R.string.no_unique_filename);
            return;
        }

        double startTime = startMs / 1000;
        double endTime = endMs / 1000;
        System.out.println("save time" + startTime + "end time" + endTime);

        // Duration is passed to the save thread in whole seconds.
        int duration = (int) (endTime - startTime);

        progressDialog = new DownloadingDialog(this, R.style.ThemeWithCorners);
        progressDialog.setCancelable(false);
        if (!isFinishing()) {
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.messageView.setText("Please Wait");
            progressDialog.cancelButton.setVisibility(View.GONE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        SaveClipThread saveClipThread = new SaveClipThread(this, outputPath, duration, fileName);
        saveClipThread.start();
    }

    public class PlayClickListener implements View.OnClickListener {
        public PlayClickListener() {
        }

        @Override
        public void onClick(View sender) {
            // The field startMs is never -1 here, so a tap always reaches the toggle logic and
            // pauses if already playing.
            startPlayback(startMs);
        }
    }

    /**
     * With an exception, logs the message and stack trace, shows a toast through the application
     * context, and ends the activity with RESULT_CANCELED; with null, only an info line is logged
     * and the screen stays open.
     */
    public final void showError(Exception e, int messageResourceId) {
        CharSequence message = getResources().getText(messageResourceId);
        if (e != null) {
            Log.e("", "Error: " + message);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            e.printStackTrace(new PrintWriter(stream, true));
            Log.e("", stream.toString());
            getResources().getText(R.string.alert_title_failure);
            Toast.makeText(application, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            Log.i("Ringdroid", "Success: " + message);
            getResources().getText(R.string.alert_title_success);
        }
    }

    /**
     * Reposts itself every 100 ms until onDestroy removes it. It copies startMs and
     * endMs into lastStartFrame and lastEndFrame when the compared values differ.
     */
    public class PositionTicker implements Runnable {
        public PositionTicker() {

        }

        @Override
        public void run() {
            // Each pass reads startMs and endMs, which the range bar may have changed since the
            // last tick.
            if (keySeekPosition != lastStartFrame) {
                lastStartFrame = (int) startMs;
            }
            if (currentFrame != lastEndFrame) {
                lastEndFrame = (int) endMs;
            }
            // Uses the handler made in onCreate; onDestroy removes this runnable to stop the loop.
            handler.postDelayed(positionTickerRunnable, 100);
        }
    }

    /**
     * Forwards to the instance method; the other arguments are not read.
     */
    public static void onFatalError(MusicCutterActivity activity, final CharSequence errorName, final CharSequence message, final Exception exception) {
        activity.handleFatalError();
    }

    /**
     * The player position is read only while isPlaying is true, so isPlaying must never be true
     * with a null mediaPlayer.
     */
    public final void updatePlayButton() {
        if (isPlaying) {
            Log.i(TAG, "enableDisableButtons:  == >> " + mediaPlayer.getCurrentPosition());
            playButton.setImageResource(R.drawable.icon_pause);
            playButton.setContentDescription(getResources().getText(R.string.stop));
        } else {
            playButton.setImageResource(R.drawable.icon_play);
            playButton.setContentDescription(getResources().getText(R.string.play));
        }
    }

    public final void handleFatalError() {
        Log.i("Ringdroid", "handleFatalError");
    }

    /**
     * Synchronized on the activity like startPlayback, so a completion callback and a tap can't
     * interleave the flag and icon updates.
     */
    public synchronized void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // The flag and icon are reset even if the player was already stopped, which lets this also
        // serve as the completion handler.
        isPlaying = false;
        updatePlayButton();
    }

    public final synchronized void updateSeekPosition() {
        // Stops at the range end by comparing song time, the player position plus playOffset, with
        // playEndMs.
        if (isPlaying
                && mediaPlayer.getCurrentPosition() + playOffset >= playEndMs) {
            pausePlayback();
        }

        if (!isScrollLocked) {
            if (scrollVelocity != 0) {
                // Apply the fling velocity and let it decay
                int velocityScrollDistance = scrollVelocity / 30;
                if (scrollVelocity > 80) {
                    scrollVelocity -= 80;
                } else if (scrollVelocity < -80) {
                    scrollVelocity += 80;
                } else {
                    scrollVelocity = 0;
                }
                scrollPosition += velocityScrollDistance;
                // Clamped so the handle's centre stays within maxScroll and the position never
                // goes below 0; hitting either edge stops the fling.
                if (scrollPosition + (handleWidth / 2) > maxScroll) {
                    scrollPosition = maxScroll - (handleWidth / 2);
                    scrollVelocity = 0;
                }
                if (scrollPosition < 0) {
                    scrollPosition = 0;
                    scrollVelocity = 0;
                }
                // The target follows the fling so the glide branch has nothing to catch up
                // afterwards.
                targetPosition = scrollPosition;
            } else {
                // Move gradually toward the target position
                int difference = targetPosition - scrollPosition;
                int dx;
                if (difference > 10) {
                    dx = difference / 10;
                } else if (difference > 0) {
                    dx = 1;
                } else if (difference < -10) {
                    dx = difference / 10;
                } else if (difference < 0) {
                    dx = -1;
                } else {
                    dx = 0;
                }

                scrollPosition += dx;
            }
        }
    }

    /**
     * Converts seconds to pixels with rounding. Example: pixelWidth 100 and frameWidth 50 turn 2.3
     * s into 4.6 + 0.5, giving 5. A frameWidth of 0 gives Infinity, which the int cast turns into
     * Integer.MAX_VALUE for positive seconds.
     */
    public int timeToPixel(double seconds) {
        return (int) (((seconds * pixelWidth) / frameWidth) + 0.5d);
    }

    /**
     * Hours are not wrapped at 24: 3725000 ms gives 01:02:05 and 90000000 ms gives 25:00:00.
     */
    public final String formatTime(long milliSeconds) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds))
        );
    }

    @Override
    public void onRangeSeekBarValuesChanged(CustomRangeSeekBar rangeSeekBar, Object minValue, Object maxValue) {
        try {
            // A value that is not a Number throws ClassCastException, which the catch below only
            // prints.
            startMs = ((Number) minValue).longValue();
            endMs = ((Number) maxValue).longValue();
            final DownloadingDialog dialog = new DownloadingDialog(this, R.style.ThemeWithCorners);
            if (isDragSeekPending) {
                dialog.show();
                isDragSeekPending = false;
                dialog.setCancelable(false);
                dialog.messageView.setText("Please Wait");
                dialog.cancelButton.setVisibility(View.GONE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            System.out.println("dragging++" + startMs);
            // Each change schedules its own restart 300 ms later, so a drag produces several
            // restarts, each reading the latest startMs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        // Only the runnable whose dialog was shown finds it showing, so the flag
                        // is re-armed once per burst.
                        isDragSeekPending = true;
                    }
                    // Clearing the flag first makes startPlayback start the new range instead of
                    // treating the call as a pause.
                    isPlaying = false;
                    startPlayback(startMs);
                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument only selects the path: -1 does nothing, and any other value plays the range
     * held in the fields startMs and endMs. When already playing, the call pauses instead, so
     * repeated calls toggle.
     */
    public void startPlayback(long startMs) {
        synchronized (this) {
            if (isPlaying) {
                pausePlayback();
                return;
            }

            // The player is null before the loader threads supply one and after onDestroy, so
            // early calls return quietly.
            if (mediaPlayer == null) {
                return;
            }
            if (startMs != -1) {
                try {
                    playStartMs = (int) this.startMs;
                    playEndMs = (int) this.endMs;
                    // Milliseconds become seconds, then pixels, then byte offsets through
                    // soundFile.
                    int startPosition = timeToPixel(((double) playStartMs) * 0.001d);
                    int endPosition = timeToPixel(((double) playEndMs) * 0.001d);
                    Log.i(TAG, "onPlay:  == > 1" + playStartMs + " -- " + playEndMs);
                    trimmedDurationView.setText(formatTime(playStartMs) + " - " + formatTime(playEndMs));

                    int startFrame = soundFile.getByteOffset(startPosition);
                    int endFrame = soundFile.getByteOffset(endPosition);
                    playOffset = 0;


                    System.out.println("start frame++" + startFrame);
                    System.out.println("end frame++" + endFrame);

                    // With subset playback the player gets only the bytes between the two offsets;
                    // if that setup throws, it falls back to the whole file with playOffset 0.
                    if (useSubsetPlayback && startFrame >= 0 && endFrame >= 0) {
                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            FileInputStream subsetInputStream = new FileInputStream(musicFile.getAbsolutePath());
                            mediaPlayer.setDataSource(subsetInputStream.getFD(), startFrame, endFrame - startFrame);
                            mediaPlayer.prepare();
                            playOffset = playStartMs;
                        } catch (Exception e) {
                            System.out.println("Exception trying to play file subset");
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(musicFile.getAbsolutePath());
                            mediaPlayer.prepare();
                            playOffset = 0;
                        }
                    }

                    // Completion goes through pausePlayback so the flag and icon return to play
                    // when the clip or file ends.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public synchronized void onCompletion(MediaPlayer mediaPlayer) {
                            pausePlayback();
                        }
                    });
                    isPlaying = true;
                    // Seeking is needed only for whole-file playback; in subset mode position 0 is
                    // already the range start.
                    if (playOffset == 0) {
                        mediaPlayer.seekTo(playStartMs);
                    }
                    mediaPlayer.start();
                    // A new handler and runnable are made on every start, and each one reposts
                    // itself every second; the one of the previous start is stopped first. The
                    // text shows the raw player position, which counts from 0 in subset mode.
                    if (uiHandler != null) {
                        uiHandler.removeCallbacks(uiUpdateRunnable);
                    }
                    uiHandler = new Handler();
                    uiUpdateRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (mediaPlayer != null) {
                                startDurationView.setText(formatTime(mediaPlayer.getCurrentPosition()));
                            }
                            uiHandler.postDelayed(uiUpdateRunnable, 1000);
                        }
                    };
                    runOnUiThread(uiUpdateRunnable);
                    // Called once here; the end-of-range check in updateSeekPosition runs only
                    // when it is called.
                    updateSeekPosition();
                    updatePlayButton();
                    return;
                } catch (Exception e) {
                    // Any failure in setup or start reaches showError with an exception, which
                    // closes the activity.
                    showError(e, R.string.play_error);
                    return;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the timer before finishing so it does not keep posting for a closing screen.
        if (uiHandler != null) {
            uiHandler.removeCallbacks(uiUpdateRunnable);
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public View onCreateView(View view, String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(view, str, context, attributeSet);
    }

    @Override
    public View onCreateView(String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(str, context, attributeSet);
    }

    @Override
    public void onDestroy() {

        // The player is released here, then nulled below so the timer runnable and startPlayback
        // see no player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        handler.removeCallbacks(positionTickerRunnable);
        if (uiHandler != null) {
            uiHandler.removeCallbacks(uiUpdateRunnable);
        }

        mediaPlayer = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Space key toggles playback
        if (keyCode != KeyEvent.KEYCODE_SPACE) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // keySeekPosition is never -1 unless set so, so Space normally toggles like the play
        // button.
        startPlayback(keySeekPosition);
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Resets the flag and icon directly, and only when the player was actually playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPlaying = false;
            playButton.setImageResource(R.drawable.icon_play);
            playButton.setContentDescription(getResources().getText(R.string.play));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntent().getStringExtra("musicPath");
        // The same extra sets both the initial range end and the end label; a missing extra gives
        // 0.
        endMs = getIntent().getLongExtra("musicDuration", 0);
        long musicDuration = getIntent().getLongExtra("musicDuration", 0);
        musicTitle = getIntent().getStringExtra("musicTitle");
        musicPath = getIntent().getStringExtra("musicPath");
        mediaPlayer = null;
        isPlaying = false;
        soundFile = null;
        handler = new Handler();
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Orientation is left free on API 26 (Android 8.0) only; every other version is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_music_cutter);

        titleView = findViewById(R.id.text_tital);
        startDurationView = findViewById(R.id.textPlayingStartDuration);
        endDurationView = findViewById(R.id.textPlayingEndDuration);
        titleView.setText(musicTitle);
        trimmedDurationView = findViewById(R.id.textTrimmedDuration);
        adLayout = findViewById(R.id.layoutAdRecommendedMusicCutter);
        trimmedDurationView.setText("00:00:00" + " - " + formatTime(endMs));
        AdManager.loadNativeAdWithCallback(this, adLayout, null, SetAdData.NATIVE_ID_1, SetAdData.NATIVE_ID_2, SetAdData.NATIVE_ID_3, SetAdData.SHOW_NATIVE_MUSIC_CUTTER_ACTIVITY, R.layout.admob_custom_ad_app_install_300dp, null);


        rangeBar = findViewById(R.id.range_bar);
        // The activity is the range listener, so every bar change lands in
        // onRangeSeekBarValuesChanged.
        rangeBar.setOnRangeSeekBarChangeListener(this);
        addButton = findViewById(R.id.item_add);
        addButton.setOnClickListener(new MusicCutterSaveListener(this));
        rangeBar.setNotifyWhileDragging(true);
        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(playClickListener);
        updatePlayButton();
        maxScroll = 0;
        lastStartFrame = -1;
        lastEndFrame = -1;
        updateSeekPosition();
        this.waveformTask = new WaveformLoader();
        // The task is started on the thread pool so it does not queue behind other AsyncTasks on
        // the serial executor.
        waveformTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        endDurationView.setText(formatTime(musicDuration));


        // Falls back to a new MainApplication when no instance was set, so showError's toast has a
        // context.
        if (MainApplication.instance == null) {
            MainApplication.instance = new MainApplication();
        }
        application = MainApplication.instance;

        // With mediaPlayer still null this returns at the null check and starts nothing.
        startPlayback(-1L);

        loadSong(initialPosition);
        // The position ticker starts only after loading begins and runs until onDestroy.
        handler.postDelayed(positionTickerRunnable, 100);


    }

    /**
     * The argument is not read; the song always comes from musicPath.
     */
    public void loadSong(int currentProgress) {
        musicFile = new File(musicPath);
        System.out.println("file song++" + musicFile.getAbsolutePath());
        // The extension keeps its dot: "/a/song.mp3" gives ".mp3". A path with no '.' throws
        // StringIndexOutOfBoundsException.
        fileExtension = musicPath.substring(musicPath.lastIndexOf('.'), musicPath.length());

        // The window title becomes "title - artist" when an artist is known, otherwise just the
        // title.
        SongInfo songInfo = new SongInfo(this, musicPath);
        songTitle = songInfo.title;
        songArtist = songInfo.artist;
        String title = songTitle;
        if (songArtist != null && songArtist.length() > 0) {
            title = title + " - " + songArtist;
        }
        setTitle(title);
        // loadStartTime and loadStarted are set before the threads start, so the threads see them
        // from the beginning.
        loadStartTime = System.currentTimeMillis();
        loadStarted = true;
        progressDialog = new DownloadingDialog(this, R.style.ThemeWithCorners);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new MusicCutterCancelListener(this));
        if (!isFinishing()) {
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.messageView.setText("Loading");
            progressDialog.cancelButton.setVisibility(View.GONE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        PlaybackPositionListener positionListener = new PlaybackPositionListener(this);
        // Cleared before the threads start, so startPlayback seeks in the whole file unless
        // something sets it again.
        useSubsetPlayback = false;

        // The music loader thread is started before the sound loader; both run alongside the UI
        // thread and get this activity.
        MusicLoaderThread musicLoaderThread = new MusicLoaderThread(this);
        musicLoaderThread.start();
        Log.e(TAG, "loadFromFile: Thread++");
        LoadSoundThread loadSoundThread = new LoadSoundThread(this, positionListener);
        loadSoundThread.start();
    }
}
