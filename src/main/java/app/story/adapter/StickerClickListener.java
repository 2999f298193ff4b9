/*
 * Passes the sticker path at the bind-time position to the adapter's StickerListener, which must
 * be non-null.
 */
package app.story.adapter;

import android.view.View;

public class StickerClickListener implements View.OnClickListener {
    public final StickerAdapter adapter;
    public final int position;

    public StickerClickListener(StickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onStickerSelected(adapter.stickers.get(position));
    }
}
