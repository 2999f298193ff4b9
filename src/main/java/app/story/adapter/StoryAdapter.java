/*
 * Shows video files as thumbnails in one of two layouts, chosen by screen. With screen
 * "MainActivity" the main-screen layout is used and at most five items are listed; any other value
 * lists every file. Each bind reads the video's duration to pick a late frame for the Glide
 * thumbnail. Row taps reach StoryClickListener through StoryItemClickListener.
 */
package app.story.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zallevik.photo.video.storymaker.R;

import java.io.File;
import java.util.ArrayList;

public class StoryAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<File> files;
    public StoryClickListener listener;
    /**
     * Compared with equals, so it must be non-null before rows are created or counted.
     */
    public String screen;

    public interface StoryClickListener {
        void onStoryClick(File file);
    }

    public class StoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;

        public StoryViewHolder(View itemView) {
            super(itemView);
            this.thumbView = itemView.findViewById(R.id.imageStory);
        }
    }

    public StoryAdapter(Context context, ArrayList<File> files, StoryClickListener listener, String screen) {
        this.context = context;
        this.files = files;
        this.listener = listener;
        this.screen = screen;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.screen.equals("MainActivity")) {
            return new StoryViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_my_story_main, parent, false));
        }
        return new StoryViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_my_story, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StoryViewHolder holder = (StoryViewHolder) viewHolder;
        long timeInMillisec;
        File file = this.files.get(position);
        // Any failure, including a missing duration that makes parseLong throw, leaves 0 so the
        // first frame is used; release runs either way.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getPath());
                timeInMillisec = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } finally {
                retriever.release();
            }
        } catch (Exception e) {
            timeInMillisec = 0;
            Log.e("TAG", "onBindViewHolder: ", e);
        }
        // thumbnail frame 3 s before the end (the first frame for a shorter video), given in
        // microseconds
        RequestOptions requestOptions = new RequestOptions().frame(Math.max(0, timeInMillisec - 3000) * 1000);
        // Loads the same file's path as a bitmap and fades it in with anim_fade_in; for a 10,000
        // ms video the frame is taken at 7,000 ms.
        Glide.with(this.context).asBitmap().load(new File(String.valueOf(this.files.get(position))).toString()).apply(requestOptions).transition(GenericTransitionOptions.with(R.anim.anim_fade_in)).into(holder.thumbView);
        holder.itemView.setOnClickListener(new StoryItemClickListener(this, file));
    }

    @Override
    public int getItemCount() {
        if (this.files == null) {
            return 0;
        }
        if (this.screen.equals("MainActivity")) {
            // With 8 files the list shows 5; with 3 it shows 3.
            return files.size() <= 5 ? files.size() : 5;
        }
        return this.files.size();
    }
}
