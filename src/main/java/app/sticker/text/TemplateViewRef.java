package app.sticker.text;

import app.template.callback.VideoCreateCallback;

import com.zallevik.photo.video.storymaker.view.TemplateView;

/**
 * Hands the template view to the export tasks, which report the finished video to its listener.
 */
public class TemplateViewRef implements VideoCreateCallback {

    public final TemplateView templateView;

    public TemplateViewRef(TemplateView templateView) {
        this.templateView = templateView;
    }
}
