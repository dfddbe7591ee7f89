/*
 * Application subclass that installs MultiDex early, then in onCreate stores itself for static
 * lookup and starts the VPN helper, a global RxJava error handler and the ad SDK, in that order.
 */
package com.cyrator.vpn.app

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.multidex.MultiDex
import app.ads.AdManager
import com.valtavo.sdk.VpnHelper
import io.reactivex.plugins.RxJavaPlugins

class App : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Done here, before onCreate, so classes in secondary dex files can load during startup.
        MultiDex.install(this)
    }

    companion object AppCompanion {
        private var application: Application? = null

        fun getInstance(): Application? {
            return application
        }


        fun requireApplication(): Application {
            // Throws NullPointerException if called before onCreate has stored the instance.
            return getInstance()!!
        }
    }


    override fun onCreate() {
        super.onCreate()
        application = this
        initVpn()
        initRxJava()
        initSdk()
    }

    private fun initRxJava() {
        RxJavaPlugins.setErrorHandler { throwable ->
            Log.d("APP", "initRxJava: " + throwable.message)
        }
    }

    private fun initVpn() {
        VpnHelper.getInstance().init(this)
    }

    private fun initSdk() {
        AdManager.initSdk(this)
    }


}
