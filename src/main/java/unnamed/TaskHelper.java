/*
 * Wraps the no-op method in a Runnable, runs it, and returns an empty string.
 */
package unnamed;

public final class TaskHelper {
    public static void noop() {
    }

    public static String runNoopTask() {
        Runnable task = TaskHelper::noop;
        task.run();
        return "";
    }
}
