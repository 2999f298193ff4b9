package app.story.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import app.audio.Mp3TestFiles;
import app.util.StoragePaths;

import com.zallevik.photo.video.storymaker.MainApplication;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;
import com.zallevik.photo.video.storymaker.activity.SavedStoryActivity;
import com.zallevik.photo.video.storymaker.view.TemplateView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import testutil.Editor;

/**
 * Save: the story's frames go to Image/ at 20 a second, FFmpeg turns them (and the chosen music) into
 * an MP4 in the app folder, and the saved-story screen opens on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoExportTest {

    /**
     * Template 1 (total_time 7000 ms over four slides), then the watermark's and two closing slides
     * of 2000 ms each: each slide is its time at 20 fps plus one frame, and the fade out is 21 frames.
     */
    private static final int FRAMES = (7000 + 3 * 2000) * 20 / 1000 + 7 + 21;
    /**
     * 7000 + 3 × 2000 = 13000 ms gives 260 frames, plus 7 (one per slide) and 21 for the fade: 288
     * frames, or 14.4 s at 20 a second.
     */
    private static final double STORY_SECONDS = FRAMES / 20.0;

    @Test
    public void savesTheStoryAsAnMp4() throws Exception {
        CreateVideoStoryActivity activity = Editor.open(1, 2);
        TemplateView template = activity.templateView;

        String path = save(activity);

        // The video lands directly in the app folder with the "video_" prefix, not in Image/.
        assertTrue(path.startsWith(new File(StoragePaths.appDir).getAbsolutePath() + "/video_"));
        List<String> streams = probe(path);
        // One second of slack either way around the 14.4 s the frame count gives.
        assertEquals(STORY_SECONDS, seconds(streams), 1.0);
        assertTrue(streams.toString(), streams.contains("video " + template.viewWidth + "x" + template.viewHeight));
        assertFalse(streams.toString(), streams.contains("audio"));
        // Image/ is emptied once the MP4 is written, so frames from one save never reach the next.
        assertEquals(0, frames().list().length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        assertArrayEquals(new String[]{"Saved Your Video"}, notificationTitles(activity));
        // The template's background (#FCE4EC) where no slide covers it, as the editor shows it.
        int[] corner = firstFramePixel(path, template.viewWidth, 4, 4);
        // Each of red, green and blue may be off by 6 after the encode's colour conversion.
        for (int i = 0; i < 3; i++) {
            assertEquals(Arrays.toString(corner), new int[]{0xFC, 0xE4, 0xEC}[i], corner[i], 6);
        }
    }

    @Test
    public void savesTheStoryWithItsMusic() throws Exception {
        File song = Mp3TestFiles.make(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Song.mp3"), 3, 440);
        CreateVideoStoryActivity activity = Editor.open(1, 2);
        // The music is chosen after the editor opens and before Save, as the music picker would
        // hand it over.
        MainApplication.instance.setAudioPath(song.getAbsolutePath());
        MainApplication.instance.setAudioDuration(3000);

        String path = save(activity);

        List<String> streams = probe(path);
        assertEquals(STORY_SECONDS, seconds(streams), 1.0);
        assertTrue(streams.toString(), streams.contains("video " + activity.templateView.viewWidth + "x" + activity.templateView.viewHeight));
        assertTrue(streams.toString(), streams.contains("audio"));
        assertEquals(0, frames().list().length);
        // After the save the chosen music is cleared, so the next story starts without it.
        assertNull(MainApplication.instance.getAudioPath());
    }

    @Test
    public void capturesTwentyFramesASecondNamedInOrder() throws Exception {
        CreateVideoStoryActivity activity = Editor.open(1, 2);
        TemplateView template = activity.templateView;
        // No storage permission yet: Save asks for it, and the save goes on once it is granted.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        activity.findViewById(R.id.actionSave).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Save asks with request code 1000; the result below goes back under the same code.
        assertEquals(1000, asked.requestCode);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED, one entry for each of the two permissions this
        // result reports.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        // The frames are all written when the outro's last one asks for the next.
        assertTrue(Editor.pass(() -> template.fadeFrame > template.framesPerSecond, 300000));
        String[] names = frames().list();
        Arrays.sort(names);
        // 288 files, numbered from raw_000 with no gaps.
        assertEquals(FRAMES, names.length);
        for (int i = 0; i < FRAMES; i++) {
            // Three zero-padded digits make the string sort the same as the frame order up to 999
            // frames.
            assertEquals(String.format("raw_%03d.jpeg", i), names[i]);
        }
        // The encode that started then ends within this test.
        assertTrue(Editor.pass(() -> shadowOf(activity).peekNextStartedActivity() != null, 300000));
    }

    @Test
    public void aFailingEncodeEmptiesTheFramesAndStaysInTheEditor() throws Exception {
        CreateVideoStoryActivity activity = Editor.open(1, 2);
        String ffmpeg = System.getProperty("ffmpeg.path");
        // The `false` command exits non-zero without output, so the encode fails at once.
        System.setProperty("ffmpeg.path", "false");
        try {
            activity.findViewById(R.id.actionSave).performClick();
            assertTrue(Editor.pass(() -> notificationTitles(activity).length == 1
                    && notificationTitles(activity)[0].equals("Something went wrong"), 300000));
        } finally {
            // Put back whatever was set before, or nothing, so later tests in the same JVM run the
            // real ffmpeg.
            if (ffmpeg == null) {
                System.clearProperty("ffmpeg.path");
            } else {
                System.setProperty("ffmpeg.path", ffmpeg);
            }
        }
        assertEquals(0, frames().list().length);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /** The frame folder (StoragePaths reads the server address on first use, after Editor.open). */
    private static File frames() {
        return new File(StoragePaths.appDir, "Image");
    }

    /** Saves through the Save button and returns the video the saved-story screen is opened with. */
    private String save(CreateVideoStoryActivity activity) throws Exception {
        activity.findViewById(R.id.actionSave).performClick();
        // Waits up to 300000 ms (five minutes) for capture plus encode.
        assertTrue(Editor.pass(() -> shadowOf(activity).peekNextStartedActivity() != null, 300000));
        // get, unlike the peek above, takes the intent off the queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedStoryActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("path_video");
    }

    private static String[] notificationTitles(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications().stream()
                .map(n -> n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()).toArray(String[]::new);
    }

    /** ffprobe's view of the file: "video WxH" / "audio" per stream, then the duration in seconds. */
    private static List<String> probe(String path) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height:format=duration", "-of", "csv=p=0", path).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Errors were merged into the output, so a failing ffprobe shows its message as the
        // assertion text.
        assertEquals(out, 0, process.waitFor());
        // "video,360,640" becomes "video 360x640". The last line is the duration, e.g.
        // "14.400000".
        return Arrays.asList(out.trim().replace("video,", "video ").replace(',', 'x').split("\n"));
    }

    /** The red, green and blue of one pixel of the video's first frame. */
    private static int[] firstFramePixel(String path, int width, int x, int y) throws Exception {
        // Decodes only the first frame to stdout as rgb24: 3 bytes per pixel, row by row.
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", path, "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        // For (4, 4) in a 720-wide frame: (4 × 720 + 4) × 3 = 8652.
        int at = (y * width + x) * 3;
        // Java bytes are signed; the mask gives 0 to 255.
        return new int[]{rgb[at] & 0xFF, rgb[at + 1] & 0xFF, rgb[at + 2] & 0xFF};
    }

    private static double seconds(List<String> streams) {
        // probe puts the format's duration after all the stream lines.
        return Double.parseDouble(streams.get(streams.size() - 1));
    }
}
