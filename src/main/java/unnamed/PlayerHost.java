package unnamed;

/** Marks a screen that hosts the full player (one of the player-style fragments). */
public interface PlayerHost {
}
