/*
 * Collects a build policy and an entry registry through chained setters, then passes itself to a
 * new BuiltConfig. The policy starts as BuildPolicy.DEFAULT, and build() creates an empty
 * EntryRegistry if none was set and keeps it for later builds.
 */
package unnamed;

public final class ConfigBuilder3 {
    public BuildPolicy policy;
    public EntryRegistry registry;

    public final BuilderDefaults defaults;

    public ConfigBuilder3() {
        this.policy = BuildPolicy.DEFAULT;
        this.defaults = BuilderDefaults.INSTANCE;
    }

    public final BuiltConfig build() {
        if (registry == null) {
            registry = new EntryRegistry();
        }
        return new BuiltConfig(this, null);
    }
    public final ConfigBuilder3 withEntries(RegistryEntry[] entries) {
        registry = new EntryRegistry(entries);
        return this;
    }
    public final ConfigBuilder3 withPolicy(final BuildPolicy policy) {
        this.policy = policy;
        return this;
    }

}
