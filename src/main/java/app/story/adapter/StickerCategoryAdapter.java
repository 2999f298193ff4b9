/*
 * Lists sticker categories with a name and an icon, and highlights the row at selectedIndex with a
 * background drawable and theme-colored text. Taps go to StickerCategoryClickListener, which moves
 * selectedIndex, reports the category to StickerCategoryListener and rebinds all rows so the
 * highlight follows the tap.
 */
package app.story.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.model.StickerDataModel;

import app.network.AppConfig;

import java.util.List;

public class StickerCategoryAdapter extends RecyclerView.Adapter {
    public List<StickerDataModel> categories;
    public Context context;
    public StickerCategoryListener listener;
    /**
     * Position of the highlighted row, given by the caller; a value outside the list highlights no
     * row.
     */
    public int selectedIndex;

    public interface StickerCategoryListener {
        void onCategorySelected(String folder, String totalImage, int position, ConstraintLayout container);
    }

    public static class StickerCategoryViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        public ImageView iconView;
        public TextView nameView;

        public StickerCategoryViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.imageThumb);
            this.nameView = itemView.findViewById(R.id.textName);
            this.container = itemView.findViewById(R.id.stickerCatMainItem);
        }
    }

    public StickerCategoryAdapter(Context context, int selectedIndex, List<StickerDataModel> categories, StickerCategoryListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerCategoryViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_sticker_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StickerCategoryViewHolder holder = (StickerCategoryViewHolder) viewHolder;
        holder.nameView.setText(this.categories.get(position).getCategoryName());
        // The icon address is AppConfig.serverDomain plus the category's icon path, center-cropped
        // into the thumbnail.
        Glide.with(this.context).load(AppConfig.serverDomain + this.categories.get(position).getIcon()).transform(new CenterCrop()).into(holder.iconView);
        holder.itemView.setOnClickListener(new StickerCategoryClickListener(this, position, holder));
        // The selected row returns early; every other row resets its text color and sets a
        // transparent background, so a recycled holder loses an old highlight.
        if (this.selectedIndex == position) {
            holder.container.setBackgroundResource(R.drawable.sticker_category_background);
            holder.nameView.setTextColor(this.context.getResources().getColor(R.color.theme_color));
            Log.e("Adapter", "onBindViewHolder:  == >> "+selectedIndex);
            return;
        }
        holder.nameView.setTextColor(this.context.getResources().getColor(R.color.light_black));
        holder.container.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }
}
