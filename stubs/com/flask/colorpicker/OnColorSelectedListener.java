/*
 * Stand-in for the colour picker library's listener (com.flask.colorpicker, not served by the
 * registry here), written from its callers.
 */
package com.flask.colorpicker;

/** Told the colour the finger lifted on. */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
