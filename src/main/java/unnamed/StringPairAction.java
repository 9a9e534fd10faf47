/*
 * Consumer holding two strings that, given an object which must be a StringPairReceiver, passes
 * both to receive in order.
 */
package unnamed;

public final class StringPairAction implements ValueConsumer {
    public final String first;
    public final String second;

    public StringPairAction(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override // unnamed.ValueConsumer
    public final void accept(Object obj) {
        ((StringPairReceiver) obj).receive(this.first, this.second);
    }
}
