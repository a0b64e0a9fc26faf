package talvelin;

/**
 * Told when a gesture or step is over (ImageTouchListener calls it when the finger lifts).
 */
public interface OnCompleteListener {
    /**
     * Takes no arguments, so the listener keeps any state it needs.
     */
    void onComplete();
}
