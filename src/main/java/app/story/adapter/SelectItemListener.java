package app.story.adapter;

import android.view.View;

public class SelectItemListener implements View.OnClickListener {
    public final ExtraFontAdapter owner;
    public final String value;

    /**
     * value is the string handed back to the listener when this item is clicked.
     */
    public SelectItemListener(ExtraFontAdapter extraFontAdapter, String value) {
        this.owner = extraFontAdapter;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        // The selection is stored on the adapter before onFontSelected runs, so the listener already
        // sees it.
        this.owner.title = this.value;
        this.owner.listener.onFontSelected(this.owner.title);
    }
}
