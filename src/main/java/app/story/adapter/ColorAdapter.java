/*
 * Lists a color-chooser entry followed by one swatch for each entry of colors. Row 0 shows the
 * chooser icon and hides the swatch; row n tints its swatch with colors[n - 1]. Each bind attaches
 * a ColorClickListener, which routes the click to this adapter's ColorSelectListener.
 */
package app.story.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallevik.photo.video.storymaker.R;

public class ColorAdapter extends RecyclerView.Adapter {

    /**
     * openColorPicker is called for row 0; applyColor receives the color int of any other row.
     */
    public interface ColorSelectListener{
        void openColorPicker();

        void applyColor(int color);
    }

    public Context context;
    public int[] colors;
    public ColorSelectListener listener;

    public ColorAdapter(Context context, int[] colors, ColorSelectListener listener){
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder{
        public ImageView colorView;
        public ImageView circle;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color);
            circle = itemView.findViewById(R.id.imgCircle);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        ImageView imageView = colorViewHolder.circle;
        if(position == 0){
            imageView.setImageResource(R.drawable.ic_choose_color);
            colorViewHolder.colorView.setVisibility(View.INVISIBLE);
        }else{
            imageView.setImageResource(R.drawable.background_color_select);
            colorViewHolder.colorView.setVisibility(View.VISIBLE);
            // MULTIPLY tints the swatch drawable with the color. For example, row 3 uses
            // colors[2].
            colorViewHolder.colorView.getDrawable().setColorFilter(colors[position-1], PorterDuff.Mode.MULTIPLY);
        }
        // A new listener is created on every bind, so it always carries the row's current
        // position.
        colorViewHolder.itemView.setOnClickListener(new ColorClickListener(this,position));
    }

    @Override
    public int getItemCount() {
        // One extra row for the chooser. Eight colors give nine rows; an empty array gives only
        // the chooser.
        return colors.length+1;
    }
}
