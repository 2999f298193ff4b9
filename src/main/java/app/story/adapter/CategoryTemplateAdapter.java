/*
 * Shows a mixed list in which ItemTemplate entries become clickable thumbnails and every other
 * entry becomes a native ad slot. Both kinds share one row layout holding an image and an ad
 * container, and binding decides which of the two is visible. Thumbnails are fetched with Glide,
 * and a click is handed to TemplateClickListener along with this adapter and the item.
 */
package app.story.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.ads.SetAdData;
import com.zallevik.photo.video.storymaker.model.ItemTemplate;

import app.network.AppConfig;
import app.ads.AdManager;
import app.template.callback.TemplateSelectListener;

import java.util.ArrayList;

public class CategoryTemplateAdapter extends RecyclerView.Adapter<CategoryTemplateAdapter.TemplateViewHolder> {
    public Context context;
    public ArrayList<Object> items;
    public TemplateSelectListener listener;

    public CategoryTemplateAdapter(Context context, ArrayList<Object> items, TemplateSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for ItemTemplate entries and 3 for everything else; onBindViewHolder branches
        // on these two values.
        if(items.get(position) instanceof ItemTemplate){
            return 0;
        } else {
            return 3;
        }
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used here, because both kinds share item_template and onBindViewHolder
        // shows or hides its parts.
        return new TemplateViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_template, parent, false));
    }

    @Override
    public void onBindViewHolder(final TemplateViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // Rows are recycled across both kinds, so the ad container is hidden before a template
            // is shown.
            holder.adLayout.setVisibility(View.GONE);
            holder.thumb.setVisibility(View.VISIBLE);
            final ItemTemplate item = (ItemTemplate) items.get(position);

            Glide
                    .with(context)
                    .load(AppConfig.serverDomain + item.getThumb())
                    .into(holder.thumb);

            holder.itemView.setOnClickListener(new TemplateClickListener(this, item));
        }else{
                if (getItemViewType(position) == 3) {
                    holder.thumb.setVisibility(View.GONE);
                    // The context is cast to Activity, so this adapter needs an Activity context;
                    // the whole list and this position are passed to AdManager along with the ad
                    // ids.
                    AdManager.loadNativeAdIntoList((Activity) context, holder.adLayout, null, SetAdData.NATIVE_ID_1,
                            SetAdData.NATIVE_ID_2, SetAdData.NATIVE_ID_3,
                            SetAdData.SHOW_NATIVE_TEMPLATE, R.layout.admob_custom_ad_for_story, items, position, null);
                }
            }
        }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public LinearLayout adLayout;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            adLayout = itemView.findViewById(R.id.linear_ad);
        }
    }
}
