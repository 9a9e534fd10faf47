package unnamed;

/**
 * Receives a result object.
 */
public interface ResultConsumer {

    /**
     * Called with the result.
     */
    void accept(Object results);

}
