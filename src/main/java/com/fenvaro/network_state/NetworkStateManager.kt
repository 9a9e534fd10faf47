/*
 * Turns connectivity broadcasts into calls on subscriber objects. init registers one receiver on
 * the application context and records the starting state. Each broadcast re-reads the state and
 * passes it to post only when it differs from the last one. post scans each registered object's
 * public methods by reflection and invokes those that carry the subscriber annotation and take
 * exactly one NetworkState.
 */
package com.fenvaro.network_state

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.fenvaro.network_state.enum_.NetworkState
import java.util.concurrent.CopyOnWriteArrayList
import unnamed.NetworkStateSubscriber
import unnamed.NetworkStateUtils

/**
 * Tells registered objects about network changes: each method annotated with
 * [NetworkStateSubscriber] and taking a [NetworkState] is called on the main thread when the
 * state changes.
 */
class NetworkStateManager private constructor() {

    /**
     * Copy-on-write, so post can iterate while a subscriber registers or unregisters from inside
     * its own callback.
     */
    private val subscribers = CopyOnWriteArrayList<Any>()
    private var lastState: NetworkState? = null
    private var receiver: BroadcastReceiver? = null

    @Suppress("DEPRECATION")
    fun init(context: Context) {
        // A second init is ignored, so at most one receiver is registered.
        if (receiver != null) return
        val app = context.applicationContext
        lastState = NetworkStateUtils.getCurrentState(app)
        receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                val state = NetworkStateUtils.getCurrentState(app)
                if (state != lastState) {
                    lastState = state
                    post(state)
                }
            }
        }
        app.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun register(subscriber: Any) {
        // Duplicates are skipped (by equals), so one object is not called twice for one change.
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber)
    }

    fun unRegister(subscriber: Any) {
        subscribers.remove(subscriber)
    }

    fun post(state: NetworkState) {
        for (s in subscribers) {
            for (m in s.javaClass.methods) {
                if (m.isAnnotationPresent(NetworkStateSubscriber::class.java) &&
                    m.parameterTypes.contentEquals(arrayOf(NetworkState::class.java))
                ) {
                    m.invoke(s, state)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        val instance = NetworkStateManager()
    }
}
