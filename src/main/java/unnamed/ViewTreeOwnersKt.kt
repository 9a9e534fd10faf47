package unnamed

import multiPlayback.musicplayer.R

import android.view.View

/**
 * Set the [SavedStateRegistryOwner] of a container view.
 */
public fun View.setViewTreeSavedStateRegistryOwner(savedStateRegistryOwner: SavedStateRegistryOwner?) {
    // Passing null clears the owner stored under this tag.
    setTag(R.id.view_tree_saved_state_registry_owner, savedStateRegistryOwner)
}
