/*
 * Component host type that nests a listener told the new enabled state on each toggle.
 */
package unnamed;

public interface ToggleListenerHost extends ComponentHost {


    interface ToggleListener {
        void onToggled(boolean isEnabled);
    }

}
