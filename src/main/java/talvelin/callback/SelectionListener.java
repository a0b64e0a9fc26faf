/*
 * Callback reporting a chosen item as its file path and index.
 */
package talvelin.callback;

public interface SelectionListener {
    void onSelected(String filePath, int index);
}
