/*
 * Stand-in for the colour picker library's dialog button listener (com.flask.colorpicker, not
 * served by the registry here), written from its callers.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** A dialog button that hands over the colour picked on the wheel. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
