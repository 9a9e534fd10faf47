/*
 * Builds ExperimentFlags messages. Both constructors start from the default instance, and the
 * token constructor ignores its token. setFlagBit prepares the builder, writes the given bit into
 * the message and returns this for chaining.
 */
package unnamed;

public final class ConfigBuilder2 extends AbstractFactory implements FactoryContract {
    public ConfigBuilder2() {
        super(ExperimentFlags.getDefaultInstance());
    }

    public final ConfigBuilder2 setFlagBit(int flagBit) {
        ensureBuilder();
        ExperimentFlags experimentFlags = (ExperimentFlags) message;
        ExperimentFlags.setDefaultFlags(experimentFlags, flagBit);

        return this;
    }

    public ConfigBuilder2(FlagsBuilderToken token) {
        super(ExperimentFlags.getDefaultInstance());
    }
}
