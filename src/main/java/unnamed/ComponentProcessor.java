/*
 * Rebuilds a registrar's component list. Each named component's factory is swapped for one that
 * wraps creation in a tracing section. Unnamed components pass through unchanged, and the list
 * keeps the registrar's order.
 */
package unnamed;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

/** Wraps the factories of named components so that creating them is traced. */
public class ComponentProcessor implements RegistrarProcessor {

  public static Object createTraced(
      String name, RegisteredComponent<?> component, ComponentContainer container) {
    try {
      // Because endSection sits in finally, the section closes even when the factory throws, so
      // begin and end calls stay paired.
      Tracing.beginSection(name);
      return component.getFactory().create(container);
    } finally {
      Tracing.endSection();
    }
  }

  @Override
  public List<RegisteredComponent<?>> processRegistrar(ComponentRegistrar registrar) {
    List<RegisteredComponent<?>> result = new ArrayList<>();
    for (RegisteredComponent<?> component : registrar.getComponents()) {
      final String name = component.getName();
      if (name != null) {
        // A final copy is captured because the loop variable is reassigned just below. The wrapper
        // must call this original factory, not the new wrapped one.
        final RegisteredComponent<?> original = component;
        component =
            component.withFactory(
                (container) -> createTraced(name, original, container));
      }
      result.add(component);
    }
    return result;
  }
}
