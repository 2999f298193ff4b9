package app.template.callback;

import app.sticker.text.StickerImageView;

/**
 * The editor's side of the template: an image chosen for replacement and a finished video.
 */
public interface TemplateEditCallback {
    void onImageClick(StickerImageView stickerImageView, int index, String text);

    void onVideoSaved(String videoPath);
}
