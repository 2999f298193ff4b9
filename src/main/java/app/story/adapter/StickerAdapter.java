/*
 * Shows sticker images loaded by Glide from the server domain joined with each stored path. On a
 * row tap it hands that stored path, not the full address, to StickerListener through
 * StickerClickListener.
 */
package app.story.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zallevik.photo.video.storymaker.R;

import app.network.AppConfig;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter {
    public Context context;
    public StickerListener listener;
    /**
     * Paths relative to AppConfig.serverDomain; the full address is built only when loading.
     */
    public ArrayList<String> stickers;

    public interface StickerListener {
        void onStickerSelected(String path);
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.itemSticker);
        }
    }

    public StickerAdapter(Context context, ArrayList<String> stickers, StickerListener listener) {
        this.context = context;
        this.stickers = stickers;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_sticker_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StickerViewHolder holder = (StickerViewHolder) viewHolder;
        // Caches on disk but skips the memory cache, keeps the bitmap untransformed and
        // unanimated, and requests it at immediate priority.
        Glide.with(this.context).load(AppConfig.serverDomain + stickers.get(position)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).dontAnimate().dontTransform().priority(Priority.IMMEDIATE)).into(holder.iconView);
        // A new listener on each bind captures the current position.
        holder.itemView.setOnClickListener(new StickerClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return this.stickers.size();
    }
}
