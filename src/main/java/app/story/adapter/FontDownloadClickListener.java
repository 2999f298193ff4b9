/*
 * Starts a font download from a row's icon only when the network is up and no other download of
 * the same adapter is pending; otherwise it shows the no-internet dialog or a wait toast.
 */
package app.story.adapter;

import android.view.View;
import android.widget.Toast;

import app.text.StringUtils;
import app.util.AppUtils;
import app.util.StoragePaths;

import java.io.File;

public class FontDownloadClickListener implements View.OnClickListener {
    public final FontAdapter adapter;
    public final FontAdapter.FontViewHolder holder;
    public final String fileName;

    @Override
    public void onClick(View v) {
        if (!AppUtils.getInstance().isNetworkAvailable(adapter.context)) {
            AppUtils.showNoInternetDialog(adapter.context);
        } else if (adapter.ready) {
            // Taken before the work below, so taps on other rows get the wait toast until
            // FontDownloadCallback or the else branch frees it.
            adapter.ready = false;
            this.holder.progressBar.setVisibility(View.VISIBLE);
            File destinationFolder = new File(StringUtils.concat(new StringBuilder(), StoragePaths.appDir, ".font/"));
            if (!destinationFolder.exists()) {
                destinationFolder.mkdirs();
            }
            // For "Roboto.ttf" this is serverUrl + "storage/Roboto.ttf". The file is saved under
            // appDir/.font with the same name.
            String sourcePath = StoragePaths.serverUrl + "storage/" + this.fileName;
            File font = new File(StringUtils.concat(new StringBuilder(), StoragePaths.appDir, ".font"), this.fileName);
            if (!font.exists()) {
                // The folder is the destination and fileName the saved name; FontDownloadCallback
                // sets ready again when the request ends.
                adapter.downloadFont(sourcePath, destinationFolder.getPath(), this.fileName);
                adapter.notifyDataSetChanged();
            } else {
                // Already on disk: nothing to wait for, and the row is bound anew as downloaded.
                adapter.ready = true;
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(adapter.context, "Please Wait..", Toast.LENGTH_SHORT).show();
        }
    }

    public FontDownloadClickListener(FontAdapter adapter, FontAdapter.FontViewHolder fontViewHolder, String fileName) {
        this.adapter = adapter;
        this.holder = fontViewHolder;
        this.fileName = fileName;
    }

}
