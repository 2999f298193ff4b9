/*
 * Shows a mixed list where Category entries become trending rows and every other object becomes a
 * native ad slot. The view type comes from the entry's class. Category rows show the name and a
 * Glide-loaded background from AppConfig.serverDomain, and other rows hand their container, items
 * and index to AdManager.loadNativeAdIntoList. A row click goes through
 * AdManager.showInterstitialAd, which calls TrendingInterstitialListener.onIndex with an index.
 * The listener then requests the next interstitial and opens StoryActivity for that category.
 * context must be an Activity, because every ad call casts it.
 */
package app.story.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.StoryActivity;
import com.zallevik.photo.video.storymaker.ads.SetAdData;
import com.zallevik.photo.video.storymaker.model.Category;

import java.util.ArrayList;

import app.ads.AdManager;
import app.network.AppConfig;

public class TrendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<Object> items;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 2;

    public TrendingAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than TYPE_ITEM gets the trending ad layout.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_trending, viewGroup, false);
            return new TrendingViewHolder(view);
        } else{
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_container_trending, viewGroup, false);
            return new TrendingAdapter.TrendingAdViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, [category, ad object, category] gives the types 0, 2, 0.
        if(items.get(position) instanceof Category){
            return TYPE_ITEM;
        }
        return TYPE_AD;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int viewType = getItemViewType(i);
        if (viewType == TYPE_ITEM) {
            TrendingViewHolder holder = (TrendingViewHolder) viewHolder;
            holder.title.setText(((Category) items.get(i)).getCategoryName());
            // The background URL is serverDomain joined directly with getTrendingBackground.
            Glide.with(context).load(AppConfig.serverDomain + ((Category)items.get(i)).getTrendingBackground()).into(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // i is the bound index, captured by the click handler and passed to AdManager
                    // for onIndex.
                    AdManager.showInterstitialAd((Activity)context, SetAdData.SHOW_INTER_TRENDING_CLICK, i, new TrendingInterstitialListener());
                }
            });
        }else
        if (viewType == TYPE_AD){
            TrendingAdViewHolder holder = (TrendingAdapter.TrendingAdViewHolder)viewHolder;
            // The full list and index are passed so AdManager sees the slot's place in items.
            AdManager.loadNativeAdIntoList((Activity)context, holder.adContainer, null, SetAdData.NATIVE_ID_1, SetAdData.NATIVE_ID_2, SetAdData.NATIVE_ID_3, SetAdData.SHOW_NATIVE_TRENDING, R.layout.admob_custom_ad_200dp_trending, items, i, null);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the row index, not a category property.
        return position;
    }

    public class TrendingViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public TrendingViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imgTrending);
            title = view.findViewById(R.id.txt_cat_name);
        }
    }

    public class TrendingAdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;

        public TrendingAdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.linear_ad);
        }
    }


    /**
     * The index it receives must point at a Category entry; an ad entry there would fail the cast
     * with ClassCastException.
     */
    public class TrendingInterstitialListener implements AdManager.IndexCallback {
        @Override
        public void onIndex(int i) {
            // Requests the next interstitial before opening the story screen.
            AdManager.loadInterstitialAd((Activity) context, SetAdData.INTERSTITIAL_ID_1, SetAdData.INTERSTITIAL_ID_2, SetAdData.INTERSTITIAL_ID_3, SetAdData.INTERSTITIAL_TIMER);
            Intent intent = new Intent(context, StoryActivity.class);
            intent.putExtra("CAT_ID", ((Category) items.get(i)).getId());
            intent.putExtra("CAT_NAME", ((Category) items.get(i)).getCategoryName());
            context.startActivity(intent);
        }
    }
}
