package unnamed

import android.view.ViewGroup
import androidx.transition.TransitionManager

object Transitions {
    /** Animates the next layout change of [root]. */
    fun begin(root: ViewGroup) = TransitionManager.beginDelayedTransition(root)
}
