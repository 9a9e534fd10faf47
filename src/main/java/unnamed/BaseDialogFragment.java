package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments (queue, last-added weeks).
 */
public class BaseDialogFragment extends DialogFragment {
}
