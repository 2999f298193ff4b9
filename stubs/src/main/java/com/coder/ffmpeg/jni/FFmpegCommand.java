// Stand-in for FFmpegCommand (com.coder.ffmpeg, JitPack-only, not served here): runs the command
// with the machine's ffmpeg binary (system property ffmpeg.path, default "ffmpeg") on a worker
// thread, and reports start, progress (percent of the output time), completion or error to the
// callback on the main looper.
package com.coder.ffmpeg.jni;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.coder.ffmpeg.call.IFFmpegCallBack;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegCommand {

    private static final String TAG = "FFmpegCommand";
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private FFmpegCommand() {
    }

    /** cmd is an ffmpeg command line whose first word ("ffmpeg") is the program name. */
    public static void runAsync(String[] cmd, IFFmpegCallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStart);
        Thread worker = new Thread(() -> {
            try {
                int exit = run(cmd, progress -> main.post(() -> callBack.onProgress(progress)));
                if (exit == 0) {
                    main.post(callBack::onComplete);
                } else {
                    IOException error = new IOException("ffmpeg exited with " + exit);
                    main.post(() -> callBack.onError(error));
                }
            } catch (IOException | RuntimeException e) {
                main.post(() -> callBack.onError(e));
            } catch (InterruptedException e) {
                main.post(callBack::onCancel);
            }
        }, "ffmpeg");
        worker.setDaemon(true);
        worker.start();
    }

    private interface ProgressSink {
        void report(int percent);
    }

    private static int run(String[] cmd, ProgressSink progress) throws IOException, InterruptedException {
        List<String> args = new ArrayList<>();
        // The QuadFlask library runs its own bundled FFmpeg in process through JNI, but here a
        // separate host binary is started instead, so the codecs, filters and log text available
        // are those of the machine's ffmpeg build.
        args.add(System.getProperty("ffmpeg.path", "ffmpeg"));
        // No terminal: never read stdin, never ask before overwriting an output file.
        args.add("-nostdin");
        args.add("-y");
        args.addAll(Arrays.asList(cmd).subList(1, cmd.length));
        Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
        try {
            return watch(process, args, limitSeconds(cmd), progress);
        } finally {
            if (process.isAlive()) {
                process.destroyForcibly();
            }
        }
    }

    private static int watch(Process process, List<String> args, double limit, ProgressSink progress) throws IOException, InterruptedException {
        process.getOutputStream().close();
        double total = -1;
        int lastPercent = -1;
        ArrayDeque<String> tail = new ArrayDeque<>();
        // ffmpeg ends its progress lines with '\r', so lines are split on both '\r' and '\n'.
        try (Reader out = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
            StringBuilder line = new StringBuilder();
            for (int c; (c = out.read()) != -1; ) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                if (line.length() == 0) {
                    continue;
                }
                String text = line.toString();
                line.setLength(0);
                if (tail.size() == 20) {
                    tail.removeFirst();
                }
                tail.addLast(text);
                Matcher duration = DURATION.matcher(text);
                if (total < 0 && duration.find()) {
                    total = seconds(duration);
                    if (limit > 0 && (total <= 0 || limit < total)) {
                        total = limit;
                    }
                }
                Matcher time = TIME.matcher(text);
                if (total > 0 && time.find()) {
                    int percent = (int) Math.min(100, Math.round(seconds(time) * 100 / total));
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        progress.report(percent);
                    }
                }
            }
        }
        int exit = process.waitFor();
        if (exit == 0 && lastPercent < 100) {
            progress.report(100);
        }
        if (exit != 0) {
            Log.w(TAG, "ffmpeg " + String.join(" ", args) + " exited with " + exit + ":\n" + String.join("\n", tail));
        }
        return exit;
    }

    /** The output duration limit given with -t, in seconds, or -1. */
    private static double limitSeconds(String[] cmd) {
        for (int i = 1; i + 1 < cmd.length; i++) {
            if (cmd[i].equals("-t")) {
                try {
                    return Double.parseDouble(cmd[i + 1]);
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}
