package unnamed;

/** Posted on the event bus when the current song was added to or removed from the favourites. */
public class FavoriteChangedEvent {
}
