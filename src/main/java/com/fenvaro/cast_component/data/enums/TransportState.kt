/*
 * Holds the transport states and turns incoming state names into constants.
 */
package com.fenvaro.cast_component.data.enums

enum class TransportState {
    TRANSITIONING,
    PLAYING,
    PAUSED_PLAYBACK,
    PAUSED_RECORDING,
    STOPPED,
    RECORDING,
    NO_MEDIA_PRESENT,
    OTHER;

    companion object {
        fun fromName(name: String): TransportState {
            for (state in TransportState.entries) {
                if (state.name == name) {
                    return state
                }
            }
            // Names must match exactly, case included; any other text yields OTHER instead of the
            // exception that valueOf would throw.
            return OTHER
        }
    }
}
