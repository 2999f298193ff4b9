package app.audio;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Makes short MP3 files with the machine's ffmpeg and reads their length with ffprobe. */
public final class Mp3TestFiles {

    private Mp3TestFiles() {
    }

    /** A sine tone of the given length, encoded as the LAME default (128 kbit/s CBR, 44.1 kHz). */
    public static File make(File file, int seconds, int frequency) throws IOException, InterruptedException {
        // ffmpeg makes no folders, so the parent is created first.
        file.getParentFile().mkdirs();
        // -y overwrites the empty file TemporaryFolder already made; -v error keeps output to
        // errors, which run() puts in its exception.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=" + frequency + ":duration=" + seconds,
                "-c:a", "libmp3lame", file.getAbsolutePath());
        return file;
    }

    public static double probeSeconds(File file) throws IOException, InterruptedException {
        // csv=p=0 prints only the number, e.g. 5.000000, with a trailing newline that trim
        // removes.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                file.getAbsolutePath()).trim());
    }

    private static String run(String... command) throws IOException, InterruptedException {
        // Output is merged and read to its end before waitFor, so a full pipe cannot stall the
        // process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + ": " + output);
        }
        return output;
    }
}
