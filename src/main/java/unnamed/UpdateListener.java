/*
 * Deprecated callback interface with one no-argument method, onUpdate.
 */
package unnamed;

@Deprecated
public interface UpdateListener {
    void onUpdate();
}
