/*
 * Runs two commands through FFmpegCommand.runAsync with a callback that appends a word for each
 * call to a shared builder. Backend.await polls until the closing word appears. The first command
 * makes one second of 32x32 red H.264 video in a fresh temp folder and must end in "start
 * complete" with a non-empty file. The second reads an input that was never made and must end in
 * "start error". Because the whole string is compared, an extra start, cancel or reordering fails
 * the test.
 */
package com.coder.ffmpeg.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.coder.ffmpeg.call.IFFmpegCallBack;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Backend;

/** The hand-over to the machine's ffmpeg: exit 0 reaches onComplete, a failing command onError. */
@RunWith(RobolectricTestRunner.class)
public class FFmpegCommandTest {

    /**
     * Words are appended in call order, so the expected strings also check the order of the
     * callbacks.
     */
    private final StringBuilder calls = new StringBuilder();

    private IFFmpegCallBack record() {
        return new IFFmpegCallBack() {
            @Override
            public void onStart() {
                calls.append("start ");
            }

            // Progress is left unrecorded, so the number of progress calls cannot change the
            // compared string.
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
                calls.append("complete");
            }

            @Override
            public void onError(Throwable t) {
                calls.append("error");
            }

            @Override
            public void onCancel() {
                calls.append("cancel");
            }
        };
    }

    @Test
    public void tinyInputCompletesAndBadInputFails() throws Exception {
        File out = new File(Files.createTempDirectory("ffmpeg").toFile(), "tiny.mp4");
        FFmpegCommand.runAsync(new String[]{"ffmpeg", "-f", "lavfi", "-i", "color=c=red:s=32x32:d=1",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", out.getPath()}, record());
        assertTrue(Backend.await(() -> calls.toString().endsWith("complete")));
        assertEquals("start complete", calls.toString());
        assertTrue(out.length() > 0);

        // Cleared so that the second run's calls are checked on their own.
        calls.setLength(0);
        // Nothing creates the ".missing" path, so ffmpeg cannot open its input.
        FFmpegCommand.runAsync(new String[]{"ffmpeg", "-i", out.getPath() + ".missing", out.getPath() + ".mp4"}, record());
        assertTrue(Backend.await(() -> calls.toString().endsWith("error")));
        assertEquals("start error", calls.toString());
    }
}
