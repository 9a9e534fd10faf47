/*
 * Builder that starts from CountMessage's default instance. setCount calls copyOnWrite before it
 * writes the count into the held instance, and then returns the builder so calls can chain. The
 * marker constructor ignores its argument.
 */
package unnamed;

public final class CountMessageBuilder extends AbstractFactory implements FactoryContract {
    public CountMessageBuilder() {
        super(CountMessage.getDefaultInstance());
    }

    public CountMessageBuilder(CountMessageMarker marker) {
        super(CountMessage.getDefaultInstance());
    }

    public final CountMessageBuilder setCount(int i) {
        copyOnWrite();
        CountMessage.setCount((CountMessage) this.instance, i);
        return this;
    }
}
