/*
 * Wraps a ModelBuilder as a ModelBase, initializing it with the builder, its size and the options,
 * and renders as model(...) around the inherited source.
 */
package unnamed;

public final class ModelWrapper extends ModelBase {
  public static final Logger3 LOGGER =
      Logger3.getLogger(ModelWrapper.class);

  public ModelWrapper(ModelBuilder model, ModelOptions options) {
    initialize(model, model.size(), options);
  }

  @Override
  public void close() {}

  @Override
  public String toString() {
    // Reads the inherited source field, so a null source throws NullPointerException.
    String asString = this.source.toString();

    StringBuilder builder = new StringBuilder();
    builder.append("model(");
    builder.append(asString);
    builder.append(")");
    return builder.toString();
  }
}
