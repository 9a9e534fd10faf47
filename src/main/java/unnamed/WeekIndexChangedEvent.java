package unnamed;

/**
 * Bus event: the number of weeks the "last added" list covers changed.
 */
public class WeekIndexChangedEvent {
}
