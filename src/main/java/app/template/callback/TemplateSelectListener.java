/*
 * Told which template item the user has picked from the list.
 */
package app.template.callback;

import com.zallevik.photo.video.storymaker.model.ItemTemplate;

public interface TemplateSelectListener {
    void onTemplateSelected(ItemTemplate itemTemplate);
}
