package com.fenvaro.ui.cast.manager

import androidx.lifecycle.Lifecycle
import com.fenvaro.cast_component.MRControl
import com.fenvaro.cast_component.data.enums.CastType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.CastManager
import unnamed.CastSessionHolder

/**
 * Process-wide holder of at most one MRControl and the path last sent to it.
 */
object CastControlManager {

    private var control: MRControl? = null

    private var currentPath: String? = null

    var builder: MRControl.ControlBuilder? = null

    /**
     * Releases the resources associated with the [MRControl] instance.
     *
     * @param clearHolder A boolean indicating whether to clear the [CastSessionHolder]'s current
     *   value. If `true`, the [CastSessionHolder] will be updated to `null`, and the current
     *   device type will be set to [CastType.NONE]. If `false`, these operations will be skipped.
     * @see MRControl.stopCasting
     */
    fun release(clearHolder: Boolean = true) {
        // With clearHolder false, the cast type and current media stay set; the control is stopped
        // and dropped either way.
        if (clearHolder) {
            CastManager.castType = CastType.NONE
            CastSessionHolder.mediaBean = null // clear
        }
        control?.stopCasting()
        control = null
    }

    /**
     * Initializes the [MRControl] instance with the provided callback and configures
     * the specified [castPath] for casting.
     *
     * If a control already exists, the casting file is only updated when [castPath] differs
     * from the previously set path, and the control is bound to the provided [lifecycle]
     * if available. This function also configures the provided [result] callback on the builder.
     *
     * @param castPath The path of the media file to be cast. If `null`, the function does nothing.
     * @param lifecycle The [Lifecycle] used to observe the lifecycle of the [MRControl].
     * @param result Callback passed to the control builder.
     * @see MRControl.ControlBuilder
     * @see MRControl.castFile
     */
    fun initControl(
        castPath: String?,
        lifecycle: Lifecycle?,
        result: MRControl.ControlCallbacks.() -> Unit
    ) {
        // A null path returns before any control is built or any callback is changed.
        castPath ?: return
        val hasControl = hasControl()
        if (hasControl) {
            // An existing control is reused: only the builder's callbacks are reconfigured, and no
            // new control is built.
            builder?.configureCallbacks(result)
            // Lifecycle observers must be added on the main thread, so this is posted to
            // Dispatchers.Main and runs after this call returns.
            CoroutineScope(Dispatchers.Main).launch {
                getControl()?.let { lifecycle?.addObserver(it) }
            }
            "initControl: currentPath -> $currentPath, filePath -> $castPath"
            // The path is resent only when none is recorded or it differs, so the same path is not
            // cast twice. clearCurrentPath forces a resend.
            if (currentPath == null) {
                updateFilePath(castPath)
            } else if (currentPath != castPath) {
                updateFilePath(castPath)
            }
        } else {
            builder = MRControl.ControlBuilder().apply {
                configureCallbacks(result)
            }
            // Callbacks are configured before build so the new control has them from the start.
            control = builder?.build()
            CoroutineScope(Dispatchers.Main).launch {
                getControl()?.let { lifecycle?.addObserver(it) }
            }
            updateFilePath(castPath)
        }
    }

    /**
     * Updates the file path for casting by sending it to the control instance and storing it
     * as the current path.
     * @param filePath The path of the media file to be cast.
     * @see MRControl.castFile
     */
    fun updateFilePath(filePath: String) {
        control?.castFile(filePath)
        // The path is recorded even when no control exists, which suppresses a later resend of the
        // same path.
        currentPath = filePath
    }

    /**
     * Clears the current cast path by setting it to `null`.
     */
    fun clearCurrentPath() {
        currentPath = null
    }

    /**
     * Sets the current path for casting.
     *
     * @param path The path of the media file to be cast.
     */
    fun setCurrentPath(path: String?) {
        currentPath = path
    }

    /**
     * Gets the control instance for casting functionality.
     *
     * @return The current [MRControl] instance, or `null` if not initialized.
     */
    fun getControl(): MRControl? = control

    /**
     * Checks if a control instance exists.
     *
     * @return `true` if the [MRControl] instance is initialized, `false` otherwise.
     */
    fun hasControl(): Boolean = control != null
}
