/*
 * Each getValue call builds a new AdRequestHolder from the RequestConfig the second provider
 * yields and the shared default executor.
 */
package unnamed;

public final class ConfigProvider implements Factory {
  public final ConfigModule primaryFactory;
  public final ValueProvider secondaryFactory;

  @Override
  public final Object getValue() {
    // Throws ClassCastException if the provider yields something other than a RequestConfig.
    RequestConfig secondary = (RequestConfig) this.secondaryFactory.getValue();
    return new AdRequestHolder(secondary, SharedExecutors.DEFAULT);
  }

  public ConfigProvider(ConfigModule first, ValueProvider second) {
    this.primaryFactory = first;
    this.secondaryFactory = second;
  }
}
