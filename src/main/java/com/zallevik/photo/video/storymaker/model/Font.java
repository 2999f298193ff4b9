package com.zallevik.photo.video.storymaker.model;

import c.g.f.d0.a_2;
import c.g.f.d0.c_2;

/**
 * Wraps a single font name; a null fontName means none was set.
 */
public class Font {

    @a_2
    @c_2("font")
    public String fontName;

    public String getFontName() {
        return this.fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }
}
