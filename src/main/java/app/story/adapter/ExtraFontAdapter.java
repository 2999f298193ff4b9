/*
 * Lists font file names in a RecyclerView and lets the user fetch the ones that are missing. Each
 * bind checks whether the named file exists in the app's font folder. If it does, the row shows
 * the name in that font and a tap selects it; if not, a download icon is shown, and
 * ExtraFontDownloadClickListener enqueues a request for it through downloadFont. The public ready
 * flag is shared by all rows so that one download runs at a time; the click listener clears it and
 * ExtraFontDownloadCallback sets it again.
 */
package app.story.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.text.StringUtils;
import app.download.error.DownloadError;
import app.download.listener.DownloadListener;
import app.download.manager.DownloadManager;
import app.download.request.DownloadRequest;
import app.util.StoragePaths;

import com.zallevik.photo.video.storymaker.R;

import java.io.File;
import java.util.ArrayList;

public class ExtraFontAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Bare file names with an extension; each is looked up by this name in the font folder and
     * shown, minus its last dot and suffix, as the label.
     */
    public ArrayList<String> fileNames;
    public ExtraFontSelectListener listener;
    public String title;
    /**
     * Starts true; ExtraFontDownloadClickListener sets it false when a download starts, and the
     * callback or an already-present file sets it true again.
     */
    public boolean ready = true;

    public interface ExtraFontSelectListener {
        void onFontSelected(String fileName);
    }

    public class ExtraFontViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadIcon;
        public ProgressBar progressBar;
        public TextView nameView;

        public ExtraFontViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tvFont);
            this.downloadIcon = itemView.findViewById(R.id.imgDownload);
            this.progressBar = itemView.findViewById(R.id.progressDownload);
        }
    }

    public ExtraFontAdapter(Context context, ArrayList<String> fileNames, ExtraFontSelectListener listener) {
        this.context = context;
        this.fileNames = fileNames;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExtraFontViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_layout_extra_fonts, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ExtraFontViewHolder holder = (ExtraFontViewHolder) viewHolder;
        String fileName = this.fileNames.get(position);
        TextView nameView = holder.nameView;

        // Applies the file's own typeface when it is already on disk; any failure here is
        // swallowed so the row still binds.
        try {
            File font = new File(StoragePaths.appDir + ".font", fileName);
            if (font.exists()) {
                try {
                    nameView.setTypeface(Typeface.createFromFile(font));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ee) {
        }

        holder.progressBar.setVisibility(View.INVISIBLE);
        File downloadedFont = new File(StringUtils.concat(new StringBuilder(), StoragePaths.appDir, ".font"), fileName);
        // Downloaded rows hide the icon and become selectable, falling back to sans serif if
        // Typeface cannot read the file; other rows clear the click and force sans serif so a
        // recycled holder keeps neither a stale font nor a stale click.
        if (downloadedFont.exists()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new SelectItemListener(this, fileName));
            try {
                holder.nameView.setTypeface(Typeface.createFromFile(downloadedFont));
            } catch (RuntimeException e) {
                holder.nameView.setTypeface(Typeface.SANS_SERIF);
            }
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(null);
            holder.nameView.setTypeface(Typeface.SANS_SERIF);
        }

        // Every name must contain a dot, or lastIndexOf gives -1 and substring throws;
        // "Lobster.ttf" is shown as "Lobster".
        String displayName = fileName.substring(0, fileName.lastIndexOf("."));

        holder.nameView.setText(displayName);
        holder.downloadIcon.setOnClickListener(new ExtraFontDownloadClickListener(this, holder, fileName));
    }

    @Override
    public int getItemCount() {
        return this.fileNames.size();
    }

    /**
     * Enqueues a single request that saves fileName into destPath from sourcePath; its outcome is
     * reported to ExtraFontDownloadCallback.
     */
    public final void downloadFont(String sourcePath, String destPath, String fileName) {
        DownloadRequest request = new DownloadRequest(new DownloadRequest.Builder(sourcePath, destPath, fileName));
        request.downloadListener = new ExtraFontDownloadCallback();
        DownloadManager.getInstance().enqueue(request);
    }

    /**
     * Both outcomes set ready again so a later tap can start another download; only success
     * rebinds all rows, so the new file gets its typeface and loses its icon.
     */
    public class ExtraFontDownloadCallback implements DownloadListener {
        @Override
        public void onComplete() {
            ExtraFontAdapter.this.ready = true;
            ExtraFontAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onError(DownloadError error) {
            Log.i("TAG", StringUtils.builder("onError:  == >> ").append(error.getMessage()).toString());
            ExtraFontAdapter.this.ready = true;
            Toast.makeText(ExtraFontAdapter.this.context, "Error in font download", Toast.LENGTH_SHORT).show();
        }
    }
}
