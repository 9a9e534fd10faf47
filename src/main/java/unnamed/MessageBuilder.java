/*
 * A builder for NamedMessage that starts from the default instance. setName makes the instance
 * mutable before it writes the name, and returns the builder so calls can be chained.
 */
package unnamed;

public final class MessageBuilder extends MessageBuilderBase implements MessageAccessor
{
    public MessageBuilder() {
		super(NamedMessage.getDefaultInstance());
	}

    public final MessageBuilder setName(String name) {
        this.ensureMutable();
        NamedMessage.setName((NamedMessage) this.instance, name);
        return this;
    }

    public MessageBuilder(BuilderToken token) {
        super(NamedMessage.getDefaultInstance());
    }
}
