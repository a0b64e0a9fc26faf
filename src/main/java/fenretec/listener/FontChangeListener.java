/*
 * Callback that receives a chosen font as its file path plus its loaded Typeface.
 */
package fenretec.listener;

import android.graphics.Typeface;

public interface FontChangeListener {
    void onFontChanged(String fontPath, Typeface typeface);
}
