/*
 * The states that NetworkStateManager compares and posts to its subscribers.
 */
package com.fenvaro.network_state.enum_

enum class NetworkState {
    WIFI,
    MOBILE,
    NONE
}
