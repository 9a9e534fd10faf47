package unnamed;

/**
 * Holds the player the widgets of musicwidgetlib talk to, and the app classes they address. The
 * service is the registered player's own class; before one registers, the classes are looked up
 * by name, as ServiceHelperActivity does, so the widgets build without them.
 */
public final class MusicManager {
    private static final MusicManager INSTANCE = new MusicManager();
    private static final String SERVICE = "com.pelnotra.bassbooster.MusicService";
    private static final String RECEIVER = "com.pelnotra.bassbooster.helpers.MediaButtonIntentReceiver";
    private WidgetPlayer player;

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    public WidgetPlayer getPlayer() {
        return player;
    }

    public void setPlayer(WidgetPlayer player) {
        this.player = player;
    }

    public Class<?> getServiceClass() {
        return player != null ? player.widgetGetContext().getClass() : classFor(SERVICE);
    }

    /** The component that takes the widget button commands: the service. */
    public Class<?> getComponentClass() {
        return getServiceClass();
    }

    public Class<?> getReceiverClass() {
        return classFor(RECEIVER);
    }

    private static Class<?> classFor(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
