/*
 * Writes one captured frame as a JPEG named by its index into the Image folder under
 * StoragePaths.appDir, off the main thread. It then calls FrameSaveCallback.nextFrame on the main
 * thread so the caller can go on to the next frame. The names form the numbered sequence that the
 * video encoder reads.
 */
package app.story.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.text.StringUtils;
import app.template.callback.FrameSaveCallback;
import app.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;

public class FrameSaveTask extends AsyncTask<Void, Void, Void> {
    public Bitmap frame;
    public int index;
    public Context context;
    public FrameSaveCallback callback;

    public FrameSaveTask(Context context, Bitmap frame, int index, FrameSaveCallback callback) {
        this.context = context;
        this.frame = frame;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... voids) {
        Bitmap finalBitmap = frame;
        int index = this.index;

        File root = new File(StoragePaths.appDir, "Image");
        if (!root.exists()) {
            root.mkdirs();
        }

        // zero-padded to three digits to match the raw_%03d.jpeg input pattern
        String fname;
        // For example, index 7 gives raw_007, 42 gives raw_042 and 123 gives raw_123, while an
        // index of 1000 or more keeps all four digits.
        if(index < 10)  fname = StringUtils.appendSuffix("raw_" +  "00" + index, ".jpeg").toString();
        else if(index <= 99)   fname = StringUtils.appendSuffix("raw_" +  "0" + index, ".jpeg").toString();
        else   fname = StringUtils.appendSuffix("raw_" + index, ".jpeg").toString();

        File file = new File(root, fname);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. Write errors are only printed, so a failed
            // frame still lets onPostExecute continue the chain.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);

        if(callback != null) {
            callback.nextFrame();
        }
    }
}
