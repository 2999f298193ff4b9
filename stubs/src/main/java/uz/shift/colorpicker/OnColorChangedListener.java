// Stand-in for ShiftColorPicker's listener (uz.shift.colorpicker, JitPack-only, not served here).
package uz.shift.colorpicker;

public interface OnColorChangedListener {

    void onColorChanged(int c);
}
