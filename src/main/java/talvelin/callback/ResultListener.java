/*
 * Callback that hands a single string result to its receiver.
 */
package talvelin.callback;

public interface ResultListener {
    void onResult(String string);
}
