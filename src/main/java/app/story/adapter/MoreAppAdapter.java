/*
 * Shows AllApp entries, each with an icon, a larger image, a name and a description. Row clicks
 * and install-button clicks are wired to listeners that open the store page for that app. Both
 * image URLs are built from the string saved in Prefs under all_app_list, a fixed folder name and
 * the file name from the model.
 */
package app.story.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.model.AllApp;

import java.util.List;

import app.util.Prefs;

public class MoreAppAdapter extends RecyclerView.Adapter{
    public Context context;
    public List<AllApp> apps;

    /**
     * Looks up the five views once per inflated row so binding only sets their content.
     */
    public static class AllAppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView nativeImage;
        public Button installButton;
        public TextView descriptionView;
        public TextView nameView;

        public AllAppViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.imgAppIcon);
            this.nativeImage = view.findViewById(R.id.imgApp);
            this.nameView = view.findViewById(R.id.txtAppName);
            this.descriptionView = view.findViewById(R.id.txtAppDesc);
            this.installButton = view.findViewById(R.id.btnInstall);
        }
    }

    public MoreAppAdapter(Context context,List<AllApp> apps){
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AllAppViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_app_list_saved,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AllAppViewHolder viewHolder=(AllAppViewHolder)holder;

        // The prefix, the folder "image/icon/" and the icon name are joined directly, so the saved
        // prefix must end with a separator. The next line does the same with "image/native/".
        Glide.with(context).load(Prefs.getString("all_app_list","")+"image/icon/"+apps.get(position).getIcon()).into(viewHolder.icon);
        Glide.with(context).load(Prefs.getString("all_app_list","")+"image/native/"+apps.get(position).getNativeImage()).into(viewHolder.nativeImage);
        viewHolder.nameView.setText(apps.get(position).getAppName());
        viewHolder.descriptionView.setText(apps.get(position).getDescription());
        // Both listeners capture the bound position and read apps.get(position) only when clicked.
        viewHolder.itemView.setOnClickListener(new AppItemClickListener(this, position));
        viewHolder.installButton.setOnClickListener(new AppInstallClickListener(this, position));
    }
}
