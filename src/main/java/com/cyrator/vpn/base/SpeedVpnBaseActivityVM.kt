/*
 * Base activity without a presenter: it sets the layout from getLayoutId, then calls initViews,
 * initListeners and initData, so listeners attach after views exist.
 */
package com.cyrator.vpn.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class SpeedVpnBaseActivityVM: AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews()
        initListeners()
        initData()
    }

    open fun initViews() {}
    open fun initListeners() {}
    open fun initData() {}
    abstract fun getLayoutId(): Int


}
