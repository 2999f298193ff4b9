package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cutter's frame rule: writeFile copies numFrames whole frames from startFrame on. */
@RunWith(RobolectricTestRunner.class)
public class SoundFileTest {

    /**
     * One MPEG-1 Layer III frame holds 1152 samples; at 44.1 kHz that is about 26.1 ms.
     */
    private static final double FRAME_SECONDS = 1152 / 44100.0;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writeFileKeepsTheChosenFramesAsAPlayableMp3() throws Exception {
        File song = Mp3TestFiles.make(folder.newFile("song.mp3"), 5, 440);
        // The listener answers true to every progress report.
        SoundFile soundFile = SoundFile.loadFile(song.getPath(), fraction -> true);
        assertEquals(44100, soundFile.getSampleRate());
        assertEquals(1152, soundFile.getSamplesPerFrame());

        File middle = folder.newFile("middle.mp3");
        soundFile.writeFile(middle, 40, 100);
        byte[] source = Files.readAllBytes(song.toPath());
        // Frames 40 to 139: the clip is the source's bytes from frame 40's offset up to frame
        // 140's, unchanged.
        assertArrayEquals(Arrays.copyOfRange(source, soundFile.getByteOffset(40), soundFile.getByteOffset(140)),
                Files.readAllBytes(middle.toPath()));
        // 100 frames is about 2.61 s, with one frame of slack.
        assertEquals(100 * FRAME_SECONDS, Mp3TestFiles.probeSeconds(middle), FRAME_SECONDS);

        // From the first frame on, the encoder's Info frame (which gives the whole song's length)
        // is not copied, so the clip reads as 50 frames long.
        File start = folder.newFile("start.mp3");
        soundFile.writeFile(start, 0, 50);
        assertEquals(50 * FRAME_SECONDS, Mp3TestFiles.probeSeconds(start), FRAME_SECONDS);
        // Reloaded, the clip's 50 frames end exactly at the file's end: nothing is added after
        // them.
        assertEquals(start.length(), SoundFile.loadFile(start.getPath(), fraction -> true).getByteOffset(50));
    }
}
