package app.template.callback;

import app.sticker.text.StickerImageView;

/**
 * Told when an image sticker of the template is double-tapped for editing (with its slide
 * position and text), and asked to clear every selection border before one sticker is selected.
 */
public interface TapToEditListener {
    void onImageSelected(StickerImageView stickerImageView);

    void onTapToEdit(StickerImageView stickerImageView, int position, String text);

    void clearSelection();
}
