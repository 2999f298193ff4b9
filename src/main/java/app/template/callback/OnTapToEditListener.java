package app.template.callback;

import app.sticker.text.TextStickerView;

/**
 * Told when a text sticker of the template is selected.
 */
public interface OnTapToEditListener {
    void onTextSelect(TextStickerView textStickerView);
}
