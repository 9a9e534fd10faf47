package unnamed;

/**
 * Posted on the event bus once the new-feature dot on the home button was seen.
 */
public class UpdateHomeDotEvent {
}
