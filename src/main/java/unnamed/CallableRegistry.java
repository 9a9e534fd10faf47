package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** A registry of callables keyed by type. */
public final class CallableRegistry {
    public final Map<String, Callable> callables = new HashMap<>();

    /**
     * Registers a callable under the given type.
     *
     * @param type The key under which the {@code Callable} is stored.
     * @param callable The callable to store.
     */
    public final void register(String type, Callable callable) {
        // Registering a type again replaces the earlier callable. HashMap also allows a null type
        // key.
        callables.put(type, callable);
    }
}
