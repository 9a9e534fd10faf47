/*
 * Fluent builder contract: every setter returns the builder so calls can chain, and build then
 * yields the BuiltComponent.
 */
package unnamed;

public interface ConfigBuilder extends BaseBuilder {
    ConfigBuilder setRequest(ResultSource resultSource);

    ConfigBuilder setOptions(BuilderOptions options);

    ConfigBuilder setCallback(BuilderCallback callback);

    ConfigBuilder setListener(BuilderListener listener);

    ConfigBuilder setSettings(SourcePair sourcePair);

    ConfigBuilder setConfig(BuilderConfig config);
    
    BuiltComponent build();
}
