package app.sticker.text;

import app.template.callback.Selectable;

import com.zallevik.photo.video.storymaker.view.TemplateView;

/**
 * Hands the template view to the export tasks, which report the finished video to its listener.
 */
public class StoryActivityRef implements Selectable {

    public final TemplateView activity;

    public StoryActivityRef(TemplateView templateView) {
        this.activity = templateView;
    }
}
