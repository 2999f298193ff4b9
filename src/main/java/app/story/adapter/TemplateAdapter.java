/*
 * Shows a mixed list where ItemTemplate entries become thumbnail rows and every other object
 * becomes an ad slot. getItemViewType chooses the type from the entry's class, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder either loads the thumbnail
 * with Glide and reports clicks to listener, or passes the slot's container, the whole items list
 * and the index to AdManager.loadNativeAdIntoList. context must be an Activity for the ad call.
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

import java.util.ArrayList;

import app.ads.AdManager;
import app.network.AppConfig;
import app.template.callback.TemplateSelectListener;

public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public TemplateSelectListener listener;
    public Context context;
    public ArrayList<Object> items;
    /**
     * The type values are only compared for equality, so the gap between 0 and 2 has no effect.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_AD = 2;


    public TemplateAdapter(Context context, ArrayList<Object> items, TemplateSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than TYPE_ITEM gets the ad layout.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_template_main, viewGroup, false);
            return new TemplateViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_container, viewGroup, false);
            return new TemplateAdapter.TemplateAdViewHolder(view);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // For example, [template, ad object, template] gives the types 0, 2, 0.
        if (items.get(position) instanceof ItemTemplate) {
            return TYPE_ITEM;
        }
        return TYPE_AD;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int viewType = getItemViewType(i);
        if (viewType == TYPE_ITEM) {
            ItemTemplate itemTemplate = (ItemTemplate)items.get(i);
            Glide.with(context).load(AppConfig.serverDomain + itemTemplate.getThumb()).into(((TemplateViewHolder) viewHolder).image);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, template clicks are ignored.
                    if (listener != null) {
                        listener.onTemplateSelected(itemTemplate);
                    }
                }
            });
        } else if (viewType == TYPE_AD) {
            // The list and index go along with the container, so AdManager gets the slot's
            // position within items.
            AdManager.loadNativeAdIntoList((Activity) context, ((TemplateAdViewHolder) viewHolder).adContainer, null, SetAdData.NATIVE_ID_1, SetAdData.NATIVE_ID_2, SetAdData.NATIVE_ID_3, SetAdData.SHOW_NATIVE_ALL_TEMPLATE, R.layout.admob_custom_ad_app_install_300dp, items, i, null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the row index, not a template property.
        return position;
    }

    public static class TemplateViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public TemplateViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img_template);
        }
    }

    public static class TemplateAdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;

        public TemplateAdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.linear_ad);
        }
    }
}
