package unnamed;

/**
 * Holds the controller of the running effect service; null while no service runs.
 */
public class SoundEffectManagerHolder {
    private static final SoundEffectManagerHolder INSTANCE = new SoundEffectManagerHolder();
    private SoundEffectController controller;

    public static SoundEffectManagerHolder getInstance() {
        return INSTANCE;
    }

    public SoundEffectController getController() {
        return controller;
    }

    public void setController(SoundEffectController controller) {
        this.controller = controller;
    }
}
