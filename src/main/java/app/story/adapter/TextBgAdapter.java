/*
 * Lists text background swatches and marks one as selected. Each entry of colors is boxed and
 * handed to Glide, which loads an Integer as a resource id. A click on a row goes to
 * TextBgClickListener, which moves selectedPosition and asks for both affected rows to be rebound.
 */
package app.story.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zallevik.photo.video.storymaker.R;

import app.template.callback.TextBgListener;

public class TextBgAdapter extends RecyclerView.Adapter<TextBgAdapter.TextBgViewHolder> {
    public int[] colors;
    public Context context;
    public TextBgListener listener;
    /**
     * Starting at 0 means the first swatch shows as selected before any click.
     */
    public int selectedPosition = 0;

    public TextBgAdapter(Context context, int[] colors, TextBgListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public TextBgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_bg, parent, false);
        TextBgViewHolder vh = new TextBgViewHolder(view);
        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(TextBgViewHolder holder, int position) {
        Glide.with(this.context).load(Integer.valueOf(this.colors[position])).into(holder.itemImage);
        if (this.selectedPosition == position) {
            // The unselected state uses INVISIBLE rather than GONE, so the row keeps the same size
            // either way.
            holder.selectedMark.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
        }
        holder.layout.setOnClickListener(new TextBgClickListener(this, position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the position is returned, every row has its own view type, so RecyclerView
        // reuses a holder only for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        // The row count is the length of the array, so the array must not be null.
        return this.colors.length;
    }

    public static class TextBgViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public ImageView itemImage, selectedMark;

        public TextBgViewHolder(View view) {
            super(view);
            this.itemImage = view.findViewById(R.id.item_image);
            this.selectedMark = view.findViewById(R.id.view_image);
            this.layout = view.findViewById(R.id.lay);
        }
    }
}
