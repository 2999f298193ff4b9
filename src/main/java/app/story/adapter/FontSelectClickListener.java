/*
 * Selects a font row once its file exists. The active text sticker, if there is one, takes the
 * font name, and the adapter's title moves to this file so the rebind underlines it.
 */
package app.story.adapter;

import android.view.View;

import app.sticker.text.TextStickerView;
import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;

import java.io.File;

public class FontSelectClickListener implements View.OnClickListener {
    public final FontAdapter adapter;
    public final File file;
    public final String fileName;

    @Override
    public void onClick(View v) {
        if (this.file.exists()) {
            // adapter.listener must be a CreateVideoStoryActivity.FontListener, or this cast
            // throws ClassCastException.
            TextStickerView textStickerView = ((CreateVideoStoryActivity.FontListener) adapter.listener).activity.activeTextView;
            if (textStickerView != null) {
                textStickerView.setTextFont(this.fileName);
            }
            adapter.title = this.fileName;
            adapter.notifyDataSetChanged();
        }
    }

    public FontSelectClickListener(FontAdapter adapter, File file, String fileName) {
        this.adapter = adapter;
        this.file = file;
        this.fileName = fileName;
    }
}
