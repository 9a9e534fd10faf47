package unnamed

import android.content.Context
import com.fenvaro.cast_component.data.enums.CastType
import com.fenvaro.cast_component.model.ControlPointModel
import com.fenvaro.cast_component.model.MediaRendererModel
import com.fenvaro.network_state.NetworkStateManager

/**
 * Process-wide cast state: the kind of media being cast, the connected renderer device, its
 * renderer model and the control point that searches for devices.
 */
object CastManager {
    private var appContext: Context? = null
    private var renderer: MediaRendererModel? = null
    private var controlPointModel: ControlPointModel? = null

    var castType = CastType.NONE

    /** The connected device; setting another one drops the renderer of the old one. */
    var currentDevice: CastDevice? = null
        set(value) {
            if (value != field) {
                renderer?.release()
                renderer = null
            }
            field = value
        }

    fun initialize(context: Context) {
        appContext = context.applicationContext
        NetworkStateManager.instance.init(context)
    }

    fun getContext(): Context = appContext!!

    fun getCurrentRenderer(): MediaRendererModel? = renderer

    fun createRendererModel(device: CastDevice): MediaRendererModel {
        renderer?.release()
        return MediaRendererModel(device).also { renderer = it }
    }

    fun onDeviceConnected(device: CastDevice) {
        currentDevice = device
    }

    fun getControlPointModel(): ControlPointModel =
        controlPointModel ?: ControlPointModel().also { controlPointModel = it }

    fun releaseControlPoint() {
        controlPointModel?.release()
        controlPointModel = null
    }

    fun stopCast() {
        renderer?.stop()
        renderer = null
    }
}
