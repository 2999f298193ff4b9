/*
 * Receives the result of the audio merge started by VideoCreateTask. On success it starts the
 * final encode through task.runFfmpeg, combining the frame images with the merged audio file. On
 * failure it cancels the activity's notification, reports the task's outputPath to the video
 * listener and shows a toast.
 */
package app.story.export;

import android.widget.Toast;

import app.sticker.text.TemplateViewRef;
import app.text.StringUtils;
import app.template.callback.VideoCreateCallback;
import app.template.callback.TemplateEditCallback;
import app.util.StoragePaths;

import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;

public class VideoEncodeCallback implements IFFmpegCallBack {

    /**
     * The path chosen in doInBackground is passed in directly, because the task's field is set
     * only after the merge has been started.
     */
    public final String outputPath;
    public final VideoCreateTask task;

    public VideoEncodeCallback(VideoCreateTask task,String outputPath) {
        this.task = task;
        this.outputPath = outputPath;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {
        // -t trims the looped audio to the story length in whole seconds; for example, 7500 ms
        // gives -t 7. Frames are read at 20 per second, as captured; -shortest ends the audio
        // with the last frame.
        String[] complexCommand = {"ffmpeg", "-r","20","-i", StringUtils.buildPath(new StringBuilder(), StoragePaths.appDir, "Image/raw_%03d.jpeg"),"-i",task.audioFile.getAbsolutePath(), "-t", String.valueOf(task.durationSeconds), "-c:v", "libx264", "-preset", "ultrafast","-pix_fmt", "yuv420p", "-shortest", outputPath};

        task.runFfmpeg(complexCommand);
    }

    @Override
    public void onError(Throwable throwable) {

        CreateVideoStoryActivity.notificationManager.cancel(CreateVideoStoryActivity.NOTIFICATION_ID);

           // Reports through the same listener as a successful save, passing task.outputPath to
           // onVideoSaved, although this route writes no video.
           VideoCreateCallback callback = task.callback;
           if(callback!=null) {
               String path = task.outputPath;
               TemplateEditCallback listener = ((TemplateViewRef) callback).templateView.templateListener;
               if (listener != null) {
                   ((CreateVideoStoryActivity.StoryActivityVideoListener) listener).onVideoSaved(path);
               }
           }
        // The toast takes the application instance held by the task as its context.
        Toast.makeText(task.app,"Something Went Wrong",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(int i) {

    }

    @Override
    public void onCancel() {

    }
}
