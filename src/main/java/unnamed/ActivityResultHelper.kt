package unnamed

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/** Starts activities for a result and hands each result to the callback given with its launch. */
class ActivityResultHelper<I, O> private constructor() {
    private lateinit var launcher: ActivityResultLauncher<I>
    private var callback: ((O) -> Unit)? = null

    fun launch(input: I, callback: (O) -> Unit) {
        this.callback = callback
        launcher.launch(input)
    }

    companion object {
        /** Must be called before the activity is started (e.g. from onCreate). */
        fun register(activity: ComponentActivity): ActivityResultHelper<Intent, ActivityResult> {
            val helper = ActivityResultHelper<Intent, ActivityResult>()
            helper.launcher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                helper.callback?.invoke(it)
            }
            return helper
        }
    }
}
