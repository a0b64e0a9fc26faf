/*
 * Callback with no arguments, used to announce an update to a listener.
 */
package fenretec.listener;

public interface UpdateListener {
    void onUpdate();
}
