/*
 * Shares one lazily created instance through getInstance, with an enabled flag starting false.
 */
package com.fenvaro.visualizerlib.app

class VisualizerMedia {
    var isEnabled = false
        private set

    companion object {
        /**
         * Built once, on first access, even when threads race.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            VisualizerMedia()
        }
        fun getInstance() = instanceLazy.value
    }
}
