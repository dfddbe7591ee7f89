/*
 * Shows or removes the VPN notification to follow the connection state: when the service is
 * created it observes the state LiveData of a lazily built VpnMainViewModel, showing the
 * notification on CONNECT and stopping it on any other state.
 */
package com.cyrator.vpn.ui.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.lifecycle.Observer
import app.vpn.proxy.VpnMainViewModel
import app.vpn.ui.VpnNotifier
import com.valtavo.sdk.VConnectState

class VpnService : Service() {
    /**
     * Binding returns null, so clients can only start this service, not bind to it.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private val lazyManager = lazy { VpnMainViewModel() }

    override fun onCreate() {
        super.onCreate()
        getManager().connectStateLiveData.observeForever(object : Observer<VConnectState> {
            override fun onChanged(state: VConnectState) {
                if (state == VConnectState.CONNECT) {
                    VpnNotifier.showNotification(this@VpnService)
                } else {
                    VpnNotifier.stopNotification(this@VpnService)
                }
            }
        })
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    fun getManager() = lazyManager.value

}
