/*
 * Holds one adapter and the template bound with it. The listener is looked up on each tap, so one
 * set after binding is still used, and a null listener makes the tap do nothing.
 */
package app.story.adapter;

import android.view.View;

import app.template.callback.TemplateSelectListener;

import com.zallevik.photo.video.storymaker.model.ItemTemplate;

/**
 * Template tap. Forwards the bound ItemTemplate to CategoryTemplateAdapter's listener.
 */
public class TemplateClickListener implements View.OnClickListener {
    public final CategoryTemplateAdapter adapter;
    public final ItemTemplate template;

    public TemplateClickListener(CategoryTemplateAdapter adapter, ItemTemplate templateData) {
        this.adapter = adapter;
        this.template = templateData;
    }

    @Override
    public void onClick(View v) {
        TemplateSelectListener listener = adapter.listener;
        if (listener != null) {
            listener.onTemplateSelected(this.template);
        }
    }
}
