/*
 * Handles a tap on a font row's download icon. With no network it shows the no-internet dialog,
 * and while another download is pending it shows a wait toast. Otherwise it claims the adapter's
 * ready flag, swaps the icon for the progress bar and starts the download.
 */
package app.story.adapter;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.text.StringUtils;
import app.util.AppUtils;
import app.util.StoragePaths;

import java.io.File;

public class ExtraFontDownloadClickListener implements View.OnClickListener {
    public final ExtraFontAdapter adapter;
    public final ExtraFontAdapter.ExtraFontViewHolder holder;
    public final String fileName;

    public ExtraFontDownloadClickListener(ExtraFontAdapter adapter, ExtraFontAdapter.ExtraFontViewHolder extraFontViewHolder, String fileName) {
        this.adapter = adapter;
        this.holder = extraFontViewHolder;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.getInstance().isNetworkAvailable(this.adapter.context)) {
            AppUtils.showNoInternetDialog(this.adapter.context);
        } else if (this.adapter.ready) {
            // Cleared first so taps on any row of the same adapter get the wait toast until the
            // callback or the existing-file branch sets it again.
            this.adapter.ready = false;
            this.holder.downloadIcon.setVisibility(View.GONE);
            this.holder.progressBar.setVisibility(View.VISIBLE);
            File destinationFolder = new File(StringUtils.concat(new StringBuilder(), StoragePaths.appDir, ".font/"));
            if (!destinationFolder.exists()) {
                // Created up front because its path is handed to downloadFont as the destination.
                destinationFolder.mkdirs();
            }
            String sourcePath = StoragePaths.serverUrl + "storage/" + this.fileName;
            File font = new File(StringUtils.concat(new StringBuilder(), StoragePaths.appDir, ".font"), this.fileName);
            // A file already on disk is not downloaded again: the row is bound anew as downloaded.
            if (font.exists()) {
                Log.e("", StringUtils.builder("doInBackground: font exist ").append(font.getPath()).toString());
                this.adapter.ready = true;
                this.adapter.notifyDataSetChanged();
            } else {
                // File drops the trailing slash it was given, so getPath passes the folder path
                // itself.
                this.adapter.downloadFont(sourcePath, destinationFolder.getPath(), this.fileName);
            }
        } else {
            Toast.makeText(this.adapter.context, "Please Wait..", Toast.LENGTH_SHORT).show();
        }
    }
}
