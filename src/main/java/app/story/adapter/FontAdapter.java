/*
 * Lists font file names and shows the chosen one, held in title, underlined and in black. Each
 * bind checks the font folder for the file: a present file sets the row's typeface and hides the
 * download icon, while a missing one shows the icon and uses sans serif. Row taps go to
 * FontSelectClickListener, which acts only once the file exists. Icon taps go to
 * FontDownloadClickListener, which gates downloads with the shared ready flag that
 * FontDownloadCallback resets.
 */
package app.story.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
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

public class FontAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<String> fileNames;
    /**
     * Shared by all rows; false from the start of a download until FontDownloadCallback runs or
     * the file turns out to exist.
     */
    public boolean ready = true;
    public FontAdapterListener listener;
    /**
     * File name of the selected font, compared with each row's name; it must be non-null before
     * the first bind, because equals is called on it.
     */
    public String title;

    /**
     * On success every row is rebound, so the new file gets its typeface and loses its icon; on
     * failure the flag is released and a toast is shown.
     */
    public class FontDownloadCallback implements DownloadListener {
        @Override
        public void onComplete() {
            FontAdapter.this.ready = true;
            FontAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onError(DownloadError error) {
            FontAdapter.this.ready = true;
            Toast.makeText(FontAdapter.this.context, "Error in font download", Toast.LENGTH_SHORT).show();
        }
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadIcon;
        public ProgressBar progressBar;
        public TextView nameView;

        public FontViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tvFont);
            this.progressBar = itemView.findViewById(R.id.progress_download);
            this.downloadIcon = itemView.findViewById(R.id.imgDownload);
        }
    }

    public FontAdapter(Context context, ArrayList<String> fileNames, FontAdapterListener listener) {
        this.context = context;
        this.fileNames = fileNames;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FontViewHolder holder = (FontViewHolder) viewHolder;
        String fileName = this.fileNames.get(position);
        TextView nameView = holder.nameView;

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

        // Hidden on every bind, so a recycled holder does not keep a visible bar.
        holder.progressBar.setVisibility(View.INVISIBLE);
        File downloadedFont = new File(StringUtils.concat(new StringBuilder(), StoragePaths.appDir, ".font"), fileName);
        if (downloadedFont.exists()) {
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.nameView.setTypeface(Typeface.SANS_SERIF);
        }
        // Attached even when the file is missing, because FontSelectClickListener checks for the
        // file at tap time.
        holder.itemView.setOnClickListener(new FontSelectClickListener(this, downloadedFont, fileName));
        holder.downloadIcon.setOnClickListener(new FontDownloadClickListener(this, holder, fileName));
        String displayName = fileName.substring(0, fileName.lastIndexOf("."));
        // The selected row returns early with an underlined span, while the other branch resets
        // the color and sets plain text so a recycled holder drops the underline; for title
        // "Roboto.ttf" only that row shows "Roboto" underlined.
        if (this.title.equals(fileName)) {
            holder.nameView.setTextColor(this.context.getResources().getColor(R.color.black));
            SpannableString content = new SpannableString(displayName);
            content.setSpan(new UnderlineSpan(), 0, displayName.length(), 0);
            holder.nameView.setText(content);
            return;
        }
        holder.nameView.setTextColor(this.context.getResources().getColor(R.color.light_black0));
        holder.nameView.setText(displayName);
    }

    @Override
    public int getItemCount() {
        return this.fileNames.size();
    }

    public final void downloadFont(String sourcePath, String destPath, String fileName) {
        DownloadRequest request = new DownloadRequest(new DownloadRequest.Builder(sourcePath, destPath, fileName));
        request.downloadListener = new FontDownloadCallback();
        DownloadManager.getInstance().enqueue(request);
    }

    /**
     * Declares no methods; FontSelectClickListener casts the held instance to
     * CreateVideoStoryActivity.FontListener to reach the activity.
     */
    public interface FontAdapterListener {
    }
}
