/*
 * Holds one sticker category record parsed from JSON, with its name, folder, icon, id and image
 * total bound to keys by @SerializedName and reached through plain getters and setters.
 */
package com.zallevik.photo.video.storymaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StickerDataModel {
    @Expose
    @SerializedName("category_name")
    public String categoryName;
    @Expose
    @SerializedName("folder")
    public String folder;
    @Expose
    @SerializedName("icon")
    public String icon;
    /**
     * Boxed Integer, so an absent id stays null.
     */
    @Expose
    @SerializedName("id")
    public Integer id;
    /**
     * Kept as a String, not a number. Gson reads a JSON number such as 12 into the string "12", so
     * callers must parse it before counting with it.
     */
    @Expose
    @SerializedName("total_image")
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
