/*
 * Applies one text background choice. If the activity has an active text sticker, the sticker gets
 * the drawable name "text_bg_" plus the position (for example "text_bg_4" for position 4) and the
 * opacity already set on the seek bar. The adapter's selection then moves to this position.
 */
package app.story.adapter;

import android.view.View;

import app.listeners.StoryActivityCallback;
import app.sticker.text.TextStickerView;

import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;

public class TextBgClickListener implements View.OnClickListener {
    public final int position;
    public final TextBgAdapter adapter;

    public TextBgClickListener(TextBgAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The adapter's listener must be a StoryActivityCallback, because its activity field
        // supplies both the sticker and the seek bar.
        StoryActivityCallback callback = (StoryActivityCallback) this.adapter.listener;
        TextStickerView sticker = callback.activity.activeTextView;
        if (sticker != null) {
            sticker.setBgDrawable("text_bg_" + this.position);
            CreateVideoStoryActivity activity = callback.activity;
            activity.activeTextView.setBgAlpha(activity.bgOpacitySeekBar.getProgress());
        }
        // redraw the previously selected item, then the newly selected one
        this.adapter.notifyItemChanged(this.adapter.selectedPosition);
        this.adapter.selectedPosition = this.position;
        this.adapter.notifyItemChanged(this.adapter.selectedPosition);
    }
}
