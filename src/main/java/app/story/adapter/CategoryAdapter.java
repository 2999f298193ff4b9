/*
 * Shows Category rows with the model's name, its text and background colors, and an icon that
 * Glide loads from AppConfig.serverDomain plus the image path. A row click goes to
 * AdManager.showInterstitialAd with the row index and a CategoryInterstitialListener. When
 * AdManager calls onIndex, the listener requests the next interstitial and opens StoryActivity
 * with that category's id and name. context must be an Activity, since both ad calls cast it.
 */
package app.story.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import java.util.List;

import app.ads.AdManager;
import app.network.AppConfig;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<Category> categories;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        categoryViewHolder.title.setText(categories.get(position).getCategoryName());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
        // color fields must hold valid color strings such as "#FF0000".
        categoryViewHolder.title.setTextColor(Color.parseColor(categories.get(position).getTextColor()));
        categoryViewHolder.background.setBackgroundColor(Color.parseColor(categories.get(position).getBackgroundColor()));
        // The URL is a plain concatenation, so serverDomain must end where the image path begins.
        Glide.with(context).load(AppConfig.serverDomain+ categories.get(position).getImage()).into(categoryViewHolder.icon);
        categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the index this row was bound with; AdManager is expected to hand it
                // back to onIndex.
                AdManager.showInterstitialAd((Activity)context, SetAdData.SHOW_INTER_CATEGORY_CLICK, position, new CategoryInterstitialListener());
            }
        });
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public LinearLayout background;
        public CategoryViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.img_cat_icon);
            title = view.findViewById(R.id.txt_cat_name);
            background = view.findViewById(R.id.linear_bg);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the row index, so they follow the position rather than the Category.
        return position;
    }

    public class CategoryInterstitialListener implements AdManager.IndexCallback {
        @Override
        public void onIndex(int i) {
            // Requests the next interstitial before leaving for the story screen.
            AdManager.loadInterstitialAd((Activity)context, SetAdData.INTERSTITIAL_ID_1, SetAdData.INTERSTITIAL_ID_2, SetAdData.INTERSTITIAL_ID_3, SetAdData.INTERSTITIAL_TIMER);
            Intent intent = new Intent(context, StoryActivity.class);
            // i is the index AdManager passes back, used to read the id and name from categories.
            intent.putExtra("CAT_ID", categories.get(i).getId());
            intent.putExtra("CAT_NAME", categories.get(i).getCategoryName());
            context.startActivity(intent);
        }
    }
}
