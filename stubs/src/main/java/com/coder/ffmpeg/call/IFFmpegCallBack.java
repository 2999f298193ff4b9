// Stand-in for FFmpegCommand's callback (com.coder.ffmpeg, JitPack-only, not served here).
package com.coder.ffmpeg.call;

public interface IFFmpegCallBack {

    void onStart();

    void onProgress(int progress);

    void onComplete();

    void onError(Throwable t);

    void onCancel();
}
