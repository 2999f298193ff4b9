package com.zallevik.photo.video.storymaker.model;

import c.g.f.d0.a_2;
import c.g.f.d0.c_2;

/**
 * Sticker group metadata; id is boxed and may be null.
 */
public class StickerDataModel {
    @a_2
    @c_2("category_name")
    public String categoryName;
    @a_2
    @c_2("folder")
    public String folder;
    @a_2
    @c_2("icon")
    public String icon;
    @a_2
    @c_2("id")
    public Integer id;
    /**
     * A String, not a number: parse it before using it as a count, and expect a
     * NumberFormatException on non-numeric text.
     */
    @a_2
    @c_2("total_image")
    public String totalImage;

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getFolder() {
        return this.folder;
    }

    public String getIcon() {
        return this.icon;
    }

    public Integer getId() {
        return this.id;
    }

    public String getTotalImage() {
        return this.totalImage;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTotalImage(String totalImage) {
        this.totalImage = totalImage;
    }
}
