package app.listeners;

import app.sticker.text.TextStickerView;

import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;

import uz.shift.colorpicker.OnColorChangedListener;

/**
 * Text background line colour picker: the picked colour becomes the active text's background,
 * at the opacity of the seek bar.
 */
public class TextBgColorListener implements OnColorChangedListener {
    public final CreateVideoStoryActivity activity;

    public TextBgColorListener(CreateVideoStoryActivity createVideoStoryActivity) {
        this.activity = createVideoStoryActivity;
    }

    @Override
    public void onColorChanged(int color) {
        TextStickerView textStickerView = activity.activeTextView;
        // With no text selected, the picked colour is dropped. It is not kept for a text added
        // later.
        if (textStickerView != null) {
            // The opacity is read from the seek bar on every change, so each colour applies at the
            // bar's current position.
            textStickerView.setBgAlpha(activity.bgOpacitySeekBar.getProgress());
            textStickerView.setBgColor(color);
        }
    }
}
