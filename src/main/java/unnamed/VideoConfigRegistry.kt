package unnamed

import androidx.fragment.app.FragmentActivity
import com.fenvaro.videoconfig.IVideoConfig

/**
 * Where the video library finds the host app's IVideoConfig. The app's own config: no ad rows
 * (the ad stand-in shows none), and no check of its own before encryption: the PIN screen of the
 * private videos guards them.
 */
object VideoConfigRegistry {
    interface Provider {
        fun getVideoConfig(): IVideoConfig?
    }

    private val provider: Provider = object : Provider {
        override fun getVideoConfig(): IVideoConfig = AppVideoConfig
    }

    @JvmStatic
    fun getProvider(): Provider? = provider

    private object AppVideoConfig : IVideoConfig {
        override fun n(): Int = 0

        override fun verifyEncryption(activity: FragmentActivity, onVerified: () -> Unit) = onVerified()
    }
}
