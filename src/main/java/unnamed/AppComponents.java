/*
 * Bundles eight components into one holder. The constructor stores each argument in a final field,
 * and static getters read them back from a given instance. The constructor's parameters are in a
 * different order from the fields, so callers must pass arguments in the order the constructor
 * declares, not the order the fields are listed.
 */
package unnamed;

/** Holds the components passed at construction. */
public final class AppComponents {
  public final ListenerComponent listenerComponent;
  public final LoaderComponent loaderComponent;
  public final RendererComponent rendererComponent;
  public final StorageComponent storageComponent;
  public final EventComponent eventComponent;
  public final TrackerComponent trackerComponent;
  public final ConfigComponent configComponent;
  public final RequestComponent requestComponent;

  /**
   * No argument is checked; a null passed here is stored and later returned by the matching
   * getter.
   */
  public AppComponents(
      RequestComponent requestComponent,
      ConfigComponent configComponent,
      LoaderComponent loaderComponent,
      RendererComponent rendererComponent,
      TrackerComponent trackerComponent,
      ListenerComponent listenerComponent,
      EventComponent eventComponent,
      StorageComponent storageComponent) {
    this.requestComponent = requestComponent;
    this.configComponent = configComponent;
    this.loaderComponent = loaderComponent;
    this.rendererComponent = rendererComponent;
    this.trackerComponent = trackerComponent;
    this.listenerComponent = listenerComponent;
    this.eventComponent = eventComponent;
    this.storageComponent = storageComponent;
  }

  /**
   * Each getter takes the holder as a parameter, so it can serve as a function reference. A null
   * holder throws NullPointerException.
   */
  public static ListenerComponent getListenerComponent(AppComponents appComponents){
    return appComponents.listenerComponent;
  }

  public static LoaderComponent getLoaderComponent(AppComponents appComponents){
    return appComponents.loaderComponent;
  }

  public static RendererComponent getRendererComponent(AppComponents appComponents){
    return appComponents.rendererComponent;
  }

  public static StorageComponent getStorageComponent(AppComponents appComponents){
    return appComponents.storageComponent;
  }

  public static EventComponent getEventComponent(AppComponents appComponents){
    return appComponents.eventComponent;
  }

  public static TrackerComponent getTrackerComponent(AppComponents appComponents){
    return appComponents.trackerComponent;
  }

  public static ConfigComponent getConfigComponent(AppComponents appComponents){
    return appComponents.configComponent;
  }

  public static RequestComponent getRequestComponent(AppComponents appComponents){
    return appComponents.requestComponent;
  }

}
