package com.zallevik.photo.video.storymaker.model;

import c.g.f.d0.a_2;
import c.g.f.d0.c_2;

/**
 * Display data for one category; both colour fields are kept as raw strings and parsed by whoever
 * uses them.
 */
public class Category {

    @a_2
    @c_2("backgroundColor")
    public String backgroundColor;
    @a_2
    @c_2("category_name")
    public String categoryName;
    /**
     * Boxed, so null is possible when unset; unboxing it unchecked throws.
     */
    @a_2
    @c_2("id")
    public Integer id;
    @a_2
    @c_2("image")
    public String image;
    @a_2
    @c_2("textColor")
    public String textColor;
    /**
     * The field is named trendingBackground while its annotation reads "trending_image"; renaming
     * either breaks the link between them.
     */
    @a_2
    @c_2("trending_image")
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
