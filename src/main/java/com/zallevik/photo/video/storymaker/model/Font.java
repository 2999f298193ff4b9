/*
 * Wraps a single font name read from the JSON key "font". The field name differs from the key, so
 * renaming the field does not affect parsing.
 */
package com.zallevik.photo.video.storymaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Font {

    @Expose
    @SerializedName("font")
    public String fontName;

    public String getFontName() {
        return this.fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }
}
