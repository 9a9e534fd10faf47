package unnamed

/** Marks a method NetworkStateManager calls with the current NetworkState. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class NetworkStateSubscriber
