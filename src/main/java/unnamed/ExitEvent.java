package unnamed;

/**
 * Posted on the event bus when the user exits the player from its notification.
 */
public class ExitEvent {
}
