/*
 * Builds a new Pipeline on every create call from a session and two values read from three
 * providers.
 */
package unnamed;

public final class PipelineFactory implements Factory {
    public final ValueSupplier2 pipelineProvider;
    public final ValueSupplier2 executorProvider;
    public final ValueSupplier2 clientProvider;

    public PipelineFactory(ValueSupplier2 pipelineProvider, ValueSupplier2 executorProvider, ValueSupplier2 clientProvider) {
        this.pipelineProvider = pipelineProvider;
        this.executorProvider = executorProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public final Object create() {
        // The first provider is cast to SessionHolder for getSession instead of being read through
        // getValue. Any provider of another type makes its cast throw ClassCastException.
        return new Pipeline(((SessionHolder)this.pipelineProvider).getSession(), ((ConfigSource3)this.executorProvider.getValue()), ((ClientFactory)this.clientProvider.getValue()));
    }
}
