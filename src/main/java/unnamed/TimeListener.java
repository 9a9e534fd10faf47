package unnamed;

/**
 * Receives a chosen sleep time in milliseconds (0 turns the timer off).
 */
public interface TimeListener {
    void onTimeSelected(long time);

    void onCancel();
}
