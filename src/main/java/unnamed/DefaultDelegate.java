/*
 * Builder seeded with DelegateMessage's default instance; the constructor never reads its session
 * source.
 */
package unnamed;

public final class DefaultDelegate extends LiteMessageBuilder implements LiteMessageOrBuilder {
    public DefaultDelegate(SessionSource sessionSource) { super(DelegateMessage.getDefaultInstance()); }
}
