/*
 * Holds one category record parsed from JSON, with string fields for colours, images and a name
 * plus an id, each bound to its key by @SerializedName and reached through plain getters and
 * setters.
 */
package com.zallevik.photo.video.storymaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    /**
     * This key is camelCase while the others here are snake_case, so it must match the JSON
     * exactly as written.
     */
    @Expose
    @SerializedName("backgroundColor")
    public String backgroundColor;
    @Expose
    @SerializedName("category_name")
    public String categoryName;
    /**
     * Boxed Integer, so a missing id is null, not 0.
     */
    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("image")
    public String image;
    @Expose
    @SerializedName("textColor")
    public String textColor;
    /**
     * The field name differs from its key "trending_image". Renaming the field is harmless, but
     * the key string must stay as the JSON spells it.
     */
    @Expose
    @SerializedName("trending_image")
    public String trendingBackground;

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public Integer getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    public String getTextColor() {
        return this.textColor;
    }

    public String getTrendingBackground() {
        return this.trendingBackground;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTrendingBackground(String trendingBackground) {
        this.trendingBackground = trendingBackground;
    }
}
