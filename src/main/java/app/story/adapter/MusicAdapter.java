/*
 * Shows audio entries from two parallel lists: paths in names and lengths in milliseconds in
 * durations. The two must match in size and order, since one position indexes both. Each row shows
 * the file's last path segment and its length as hh:mm:ss. A row tap goes to
 * MusicPlayClickListener, which debounces through lastClickTime before calling MusicPlayListener;
 * the select button goes to MusicSelectClickListener.
 */
package app.story.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallevik.photo.video.storymaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MusicAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<Long> durations;
    /**
     * Set to the construction time, so taps within 300 ms of creating the adapter are ignored too.
     */
    public long lastClickTime = System.currentTimeMillis();
    public ArrayList<String> names;
    public MusicPlayListener playListener;
    public MusicSelectListener selectListener;

    public interface MusicPlayListener {
        void onPlay(String path, String name, long duration);
    }

    public interface MusicSelectListener {
        void onSelect(String path, long duration, String name);
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView durationView;
        public TextView nameView;
        public Button selectButton;

        public MusicViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.textAudioName);
            this.durationView = itemView.findViewById(R.id.textAudioDuration);
            this.selectButton = itemView.findViewById(R.id.btnSelect);
        }
    }

    public MusicAdapter(Context context, ArrayList<String> names, ArrayList<Long> durations, MusicPlayListener playListener, MusicSelectListener selectListener) {
        this.context = context;
        this.names = names;
        this.durations = durations;
        this.playListener = playListener;
        this.selectListener = selectListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_music_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        MusicViewHolder holder = (MusicViewHolder) viewHolder;
        // Only the part after the last separator is shown, and that same name is handed to both
        // listeners.
        String name = new File(this.names.get(position)).getName();
        holder.nameView.setText(name);
        // Hours are not wrapped; minutes and seconds are remainders: 3,725,000 ms gives 1 h, 62 -
        // 60 = 2 min and 3725 - 3720 = 5 s, shown as "01:02:05".
        holder.durationView.setText(String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toHours(this.durations.get(position).longValue())), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(this.durations.get(position).longValue()) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(this.durations.get(position).longValue()))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(this.durations.get(position).longValue()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this.durations.get(position).longValue())))}));
        // Each listener keeps the bind-time position and reads both lists with it on click.
        holder.itemView.setOnClickListener(new MusicPlayClickListener(this, position, name));
        holder.selectButton.setOnClickListener(new MusicSelectClickListener(this, position, name));
    }

    @Override
    public int getItemCount() {
        return this.names.size();
    }
}
