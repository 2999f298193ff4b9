/*
 * Turns the numbered frame images into an MP4 with the FFmpeg library and reports progress and the
 * result through notifications. When the application holds no audio path, the frames are encoded
 * in one step at 20 frames per second. Otherwise the audio file is listed in a concat file enough
 * times to cover the story length and merged into one MP3, and VideoEncodeCallback then runs a
 * second encode that adds this audio. Both routes end in runFfmpeg, whose completion handler
 * deletes the frame images, clears the stored audio and passes outputPath to the activity's video
 * listener.
 */
package app.story.export;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.sticker.text.TemplateViewRef;
import app.text.StringUtils;
import app.template.callback.VideoCreateCallback;
import app.template.callback.TemplateEditCallback;
import app.util.StoragePaths;

import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.zallevik.photo.video.storymaker.MainApplication;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class VideoCreateTask extends AsyncTask<Void, Void, Void> {

    /**
     * Set at the end of doInBackground; runFfmpeg's completion handler and
     * VideoEncodeCallback.onError read it to report the file.
     */
    public String outputPath = "";

    public VideoCreateCallback callback;
    /**
     * Static and reassigned by each constructor; the FFmpeg callbacks use it for notifications and
     * system services.
     */
    public static Context appContext;
    public NotificationManager notificationManager, saveNotificationManager;
    public String progressChannelId = "DownloadingNotification";
    public String saveChannelId = "Wait";
    /**
     * The progress and result notifications use different ids, so the result does not replace the
     * progress bar, which is cancelled on its own.
     */
    public int progressNotificationId = 1;
    public int savedNotificationId = 2;
    public NotificationCompat.Builder progressBuilder;
    public NotificationCompat.Builder saveBuilder;
    public File audioFile;
    public MainApplication app;
    /**
     * Whole seconds come from integer division, so 7500 ms becomes 7; both the audio loop and the
     * -t option use this value.
     */
    public int durationSeconds;

    public VideoCreateTask(Context context, int totalDurationMills, VideoCreateCallback callback) {
        appContext = context;
        this.callback = callback;

        this.durationSeconds = totalDurationMills / 1000;
        // Falls back to a new MainApplication when none is registered, and the audio path and
        // duration are then read from it.
        if (MainApplication.instance == null) MainApplication.instance = new MainApplication();
        app = MainApplication.instance;
        Log.i("CreateVideo", StringUtils.newBuilder("CreateVideoAsyncTask: == ").append(durationSeconds).toString());

    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Void doInBackground(Void... voids) {
        // The timestamp in the name gives each export its own file. This local shadows the field
        // until it is copied there at the end.
        String outputPath = new File(StoragePaths.appDir + "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        if (app.getAudioPath() == null) {
            // Without audio, the frames are read at 20 per second and encoded with libx264 in the
            // yuv420p pixel format.
            String[] complexCommand = {"ffmpeg", "-r", "20", "-i", StringUtils.buildPath(new StringBuilder(), StoragePaths.appDir, "Image/raw_%03d.jpeg"), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", outputPath};
            runFfmpeg(complexCommand);

        } else if (app.getAudioPath() != null) {

            // The concat list and the merged audio are kept in "Story Maker" and its ".temp"
            // folder on external storage, not under StoragePaths.appDir.
            File externalDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            File storyDir = new File(externalDir, "Story Maker");
            if (!storyDir.exists()) {
                storyDir.mkdir();
            }
            File temp = new File(storyDir, ".temp");
            if (!temp.exists()) {
                temp.mkdir();
            }
            File txt = new File(temp, "audio.txt");
            audioFile = new File(storyDir, "mergingAudio.mp3");
            // The list is later opened in append mode, so deleting it here keeps lines from an
            // earlier export out of this one; the old merged MP3 is removed too.
            txt.delete();
            audioFile.delete();
            // Each pass appends one more copy of the audio and stops once the copies cover the
            // story length. With a 7000 ms story and 3000 ms audio, the check fails at m = 0, 1
            // and 2 (0, 3000, 6000) and passes at m = 3 (9000), by which point four lines have
            // been written.
            for (int m = 0; ; m++) {
                // "file '<path>'" is the line syntax of FFmpeg's concat demuxer, and the same path
                // is written on every pass.
                String line = String.format("file '%s'",  app.getAudioPath());

                File myExternalFile;

                if (!storyDir.exists()) {
                    storyDir.mkdir();
                }
                File temps = new File(storyDir, ".temp");
                if (!temps.exists()) {
                    temps.mkdir();
                }
                myExternalFile = new File(temps, "audio.txt");
                if (!myExternalFile.exists()) {
                    try {
                        myExternalFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    BufferedWriter buf = new BufferedWriter(new FileWriter(myExternalFile, true)); // Adds a line to the file
                    buf.append(line);
                    buf.newLine();
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Log.e("audio", m + " is D  " + (durationSeconds * 1000f) + "___" + (app.getAudioDuration() * m));
                if (durationSeconds * 1000f <= app.getAudioDuration() * m) {                        //Condition for Stop loop Executable
                    Log.i("CreateVideo", StringUtils.newBuilder("createVideo:  == >> ").append(audioFile.getAbsolutePath()).toString());
                    // -safe 0 lets the concat demuxer accept absolute paths, and -c copy joins the
                    // copies without re-encoding. The call returns at once, and
                    // VideoEncodeCallback starts the video encode when the merge finishes.
                    FFmpegCommand.runAsync(new String[]{"ffmpeg", "-f", "concat", "-safe", "0", "-i", txt.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", "-ac", "2", audioFile.getAbsolutePath()}, new VideoEncodeCallback(this, (outputPath)));
                    break;
                }
            }
        }
        this.outputPath = outputPath;
        return null;
    }


    @Override
    public void onPostExecute(Void r2) {
        super.onPostExecute(r2);
    }


    /**
     * Builds the progress notification and posts it under progressNotificationId, replacing the
     * previous one on each call. Creating a channel that already exists does nothing on Android,
     * so calling this repeatedly is harmless. setOnlyAlertOnce keeps updates from alerting again.
     */
    public final void showProgressNotification(Context context, String title, int progress) {

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(progressChannelId, "Saving Notification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setVibrationPattern(new long[]{200});
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon);
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, progressChannelId);
        b.setContentTitle(title);
        b.setAutoCancel(true);
        b.setSmallIcon(R.drawable.noti1);
        b.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        b.setOnlyAlertOnce(true);
        b.setOngoing(true);
        b.setSound(null);
        b.setLargeIcon(largeIcon);
        b.setProgress(100, progress, false);
        b.setContentText(progress + "%");
        b.setCategory("progress");
        b.setPriority(NotificationCompat.PRIORITY_MAX);
        progressBuilder = b;
        notificationManager.notify(progressNotificationId, progressBuilder.build());
    }

    /**
     * Only builds the result notification into saveBuilder and sets saveNotificationManager.
     * Callers post it themselves under savedNotificationId, so this must run before either field
     * is used.
     */
    public void showSaveNotification(Context context, String title, String text) {

        saveNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create a Notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(saveChannelId, "Saving Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setVibrationPattern(new long[]{200});
            notificationChannel.enableVibration(false);
            saveNotificationManager.createNotificationChannel(notificationChannel);
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context, saveChannelId);
        b.setContentTitle(title);
        b.setContentText(text);
        b.setAutoCancel(true);
        b.setLargeIcon(largeIcon);
        b.setColor(Color.WHITE);
        b.setPriority(Notification.PRIORITY_HIGH);
        b.setSmallIcon(R.drawable.noti1);
        saveBuilder = b;
    }

    /**
     * Runs the final encode asynchronously. The Image folder is created first so that the
     * callbacks can list and delete its files. Both completion and error swap the progress
     * notification for a result notification, but only completion clears the stored audio and
     * reports the file.
     */
    public void runFfmpeg(String[] command) {

        String out = StringUtils.buildPath(new StringBuilder(), StoragePaths.appDir, "Image/");
        File file = new File(out);
        if (!file.exists()) {
            file.mkdirs();
        }
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        FFmpegCommand.runAsync(command, new IFFmpegCallBack() {

            @Override
            public void onComplete() {
                notificationManager.cancel(progressNotificationId);
                showSaveNotification(appContext, "Saved Your Video", "Video Save Completely");
                saveBuilder.setDefaults(Notification.DEFAULT_SOUND);
                saveNotificationManager.notify(savedNotificationId, saveBuilder.build());

                // Clearing the audio path sends the next export down the no-audio branch unless a
                // new track is chosen.
                app.setAudioPath(null);
                app.setAudioDuration(0);


                Log.i("CreateVideo", "onStart: == >> On Finish");
                // remove the frame images once the video is written
                if (file.exists()) {
                    // Every file in Image is deleted, not only raw_ frames, so frames from the
                    // next export are not mixed with these.
                    File[] list = file.listFiles();
                    for (File aList : list) {
                        aList.delete();
                    }
                }

                if (callback != null) {
                    String path = outputPath;
                    // The callback must be a TemplateViewRef and its template listener a
                    // StoryActivityVideoListener; the path reported is the outputPath field.
                    TemplateEditCallback listener = ((TemplateViewRef) callback).templateView.templateListener;
                    if (listener != null) {
                        ((CreateVideoStoryActivity.StoryActivityVideoListener) listener).onVideoSaved(path);
                    }
                }
            }

            @Override
            public void onError(Throwable th) {
                Log.i("CreateVideo", StringUtils.newBuilder("onError:  == >> + ").append(th.getLocalizedMessage()).toString());
                if (file.exists()) {
                    File[] listFiles = file.listFiles();
                    for (File delete : listFiles) {
                        delete.delete();
                    }
                }

                // The frames are deleted on failure too, but the stored audio path is left as it
                // was.
                notificationManager.cancel(progressNotificationId);
                showSaveNotification(appContext, "Something went wrong", "We can't save your video");
                saveNotificationManager.notify(savedNotificationId, saveBuilder.build());
            }

            @Override
            public void onProgress(int progress) {
                Log.e("CreateVideo", "onProgress: " + progress);
                // Each progress event rebuilds the whole notification with the new percentage.
                showProgressNotification(appContext, "Creating Video....", progress);
            }

            @Override
            public void onStart() {
                Log.i("CreateVideo", "onStart: == >> On Start");
                // Cancels the activity's own notification, shown under its NOTIFICATION_ID, as
                // soon as FFmpeg starts.
                CreateVideoStoryActivity.notificationManager.cancel(CreateVideoStoryActivity.NOTIFICATION_ID);
            }

            @Override
            public void onCancel() {
            }

        });
    }
}
