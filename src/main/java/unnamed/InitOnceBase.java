package unnamed;

/**
 * Simple implementation of an initialize-once pattern.
 *
 * <p>Subclasses may override {@link #onInitialize()} with the initialization logic. The method
 * {@link #isInitialized()} can be called to determine whether the object is initialized.
 *
 * <p>If {@link #init()} or {@link #tryInit()} is called more than once, {@link
 * IllegalStateException} is thrown.
 */
public abstract class InitOnceBase extends HelperBase {
  /**
   * Set only after onInitialize() and helper.markDone() both return, so if the hook throws, this
   * stays false and init() can be called again.
   */
  public boolean initialized;

  public InitOnceBase(InitHelper initHelper) {
    super(initHelper);
    helper.verifyState();
  }

  /** Method to be overridden for the actual initialization logic by subclasses. */
  public void onInitialize() {
    // Do nothing.
  }

  /** Checked by {@link #tryInit()}; when it returns false the object is marked initialized. */
  public abstract boolean canInitialize();

  /** Initialize the object. May not be called more than once. */
  public final void init() {
    if (initialized) {
      throw new IllegalStateException("Can't initialize twice");
    }
    onInitialize();
    helper.markDone();
    initialized = true;
  }

  /**
   * Unlike init(), this never runs onInitialize(). It marks the object initialized only when
   * canInitialize() returns false. Otherwise the object stays uninitialized and init() can still
   * run.
   */
  public final void tryInit() {
    if (initialized) {
      throw new IllegalStateException("Can't initialize twice");
    }
    if (!canInitialize()) {
      helper.markDone();
      initialized = true;
    }
  }

  /** Returns a boolean indicating whether the object is initialized. */
  public final boolean isInitialized() {
    return initialized;
  }

  /** Throws a {@link IllegalStateException} unless the object is initialized. */
  public final void checkInitialized() {
    if (!isInitialized()) {
      throw new IllegalStateException("Not initialized");
    }
  }
}
