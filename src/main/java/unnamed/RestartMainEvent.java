package unnamed;

/**
 * Posted on the event bus to restart the main screen (after a theme change).
 */
public class RestartMainEvent {
}
