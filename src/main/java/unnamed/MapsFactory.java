/*
 * Builds a new MapsContainer on every get() call from values its providers return at that moment.
 * The first three providers must be MapProvider instances and the settings provider a
 * PayloadFactory, since get() casts them. The extra provider is passed through as the provider
 * itself, not its value.
 */
package unnamed;

import java.util.Map;

public final class MapsFactory implements ProviderFactory {
  public final Provider3 firstMapProvider;

  public final Provider3 secondMapProvider;

  public final Provider3 thirdMapProvider;

  public final Provider3 extraProvider;

  public final Provider3 settingsProvider;

  public MapsFactory(Provider3 firstMapProvider,
      Provider3 secondMapProvider, Provider3 thirdMapProvider,
      Provider3 extraProvider, Provider3 settingsProvider) {
    this.firstMapProvider = firstMapProvider;
    this.secondMapProvider = secondMapProvider;
    this.thirdMapProvider = thirdMapProvider;
    this.extraProvider = extraProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public final Object get() {
    Map firstMap = ((MapProvider) firstMapProvider).get();
    Map secondMap = ((MapProvider) secondMapProvider).get();
    Map thirdMap = ((MapProvider) thirdMapProvider).get();
    Provider3 extraProvider = this.extraProvider;
    Payload settings = ((PayloadFactory) settingsProvider).getPayload();
    return new MapsContainer(firstMap, secondMap, thirdMap, extraProvider, settings);
  }
}
