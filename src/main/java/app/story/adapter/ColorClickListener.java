/*
 * Handles a click on one ColorAdapter row by calling the adapter's ColorSelectListener; nothing
 * happens when no listener is set.
 */
package app.story.adapter;

import android.view.View;

public class ColorClickListener implements View.OnClickListener {
    public final ColorAdapter adapter;
    public final int position;

    public ColorClickListener(ColorAdapter colorAdapter, int position) {
        this.adapter = colorAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time, so one assigned after binding is still used.
        if (this.adapter.listener != null) {
            int i = this.position;
            // the first entry opens the color chooser, the others map to colors[position - 1]
            if (i == 0) {
                this.adapter.listener.openColorPicker();
            } else {
                this.adapter.listener.applyColor(this.adapter.colors[i - 1]);
            }
        }
    }
}
