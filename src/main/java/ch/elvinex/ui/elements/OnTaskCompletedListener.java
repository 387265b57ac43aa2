package ch.elvinex.ui.elements;

/**
 * Receives the result of a background task on the main thread.
 */
public interface OnTaskCompletedListener {
    void taskCompleted(Object result);
}
