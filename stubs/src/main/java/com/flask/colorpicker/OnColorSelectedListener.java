// Stand-in for QuadFlask colorpicker (com.flask.colorpicker, JitPack-only, not served here).
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
