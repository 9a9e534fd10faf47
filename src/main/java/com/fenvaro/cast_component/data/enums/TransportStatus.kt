/*
 * Holds the transport statuses and turns status names into constants.
 */
package com.fenvaro.cast_component.data.enums

enum class TransportStatus {
    OK ,
    ERROR_OCCURRED ,
    CUSTOM ,
    NONE ;
    companion object{
        fun fromName(name: String) : TransportStatus {
            for (status in TransportStatus.entries) {
                if (status.name == name) {
                    return status
                }
            }
            // An unmatched or differently cased name yields NONE, so this lookup does not throw on
            // unknown text.
            return NONE
        }

    }
}
