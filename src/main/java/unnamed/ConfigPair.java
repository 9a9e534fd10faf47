/*
 * Abstract pair that exposes a PrimaryConfig as its first element and an ExecutorFactory as its
 * second.
 */
package unnamed;

public abstract class ConfigPair {
    public abstract PrimaryConfig getFirst();

    public abstract ExecutorFactory getSecond();
}
