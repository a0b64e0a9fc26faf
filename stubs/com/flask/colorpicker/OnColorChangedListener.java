/*
 * Stand-in for the colour picker library's listener (com.flask.colorpicker, not served by the
 * registry here), written from its callers.
 */
package com.flask.colorpicker;

/** Told each colour the finger passes over. */
public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
