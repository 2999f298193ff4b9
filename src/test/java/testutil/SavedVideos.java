package testutil;

import android.content.Intent;

import app.util.StoragePaths;

import java.io.File;

/** Tiny saved stories in the app's folder, made with Debian's ffmpeg, and the shares they lead to. */
public final class SavedVideos {

    private SavedVideos() {
    }

    /** Empties the app's folder of MP4s left by earlier tests. */
    public static void clear() {
        // listFiles gives null when the folder does not exist yet.
        File[] files = new File(StoragePaths.appDir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp4")) {
                    file.delete();
                }
            }
        }
    }

    /** Writes a one-second 64x112 MP4 under StoragePaths.appDir. */
    public static File make(String name, String colour) throws Exception {
        File dir = new File(StoragePaths.appDir);
        dir.mkdirs();
        File out = new File(dir, name);
        // This needs ffmpeg on the PATH, and -y overwrites a file of the same name.
        Process process = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "color=c=" + colour + ":s=64x112:d=1", "-c:v", "libx264", "-pix_fmt", "yuv420p",
                out.getPath()).redirectErrorStream(true).start();
        // The output is read to the end before waitFor, so a full pipe cannot block the process.
        String log = new String(process.getInputStream().readAllBytes());
        // A zero exit code alone is not enough, so the file must also exist.
        if (process.waitFor() != 0 || !out.isFile()) {
            throw new IllegalStateException("ffmpeg failed: " + log);
        }
        return out;
    }

    /** The intent an app receives: the one inside a chooser, or the started one itself. */
    public static Intent sent(Intent started) {
        if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
            // A chooser carries the real share intent in EXTRA_INTENT.
            return started.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        return started;
    }
}
