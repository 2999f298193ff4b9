/*
 * Selects a category on tap. selectedIndex is set first, so reading the folder through it yields
 * this row's folder. The listener then gets the folder, image total, position and the row's
 * container, and the adapter rebinds to move the highlight.
 */
package app.story.adapter;

import android.view.View;

public class StickerCategoryClickListener implements View.OnClickListener {
    public final StickerCategoryAdapter adapter;
    public final StickerCategoryAdapter.StickerCategoryViewHolder holder;
    public final int position;

    public StickerCategoryClickListener(StickerCategoryAdapter adapter, int position, StickerCategoryAdapter.StickerCategoryViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedIndex = this.position;
        adapter.listener.onCategorySelected(adapter.categories.get(adapter.selectedIndex).getFolder(), adapter.categories.get(this.position).getTotalImage(), this.position, holder.container);
        adapter.notifyDataSetChanged();
    }
}
