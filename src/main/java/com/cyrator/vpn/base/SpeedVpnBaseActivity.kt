/*
 * Base activity that sets the subclass layout and then runs the initAppContext, initViews and
 * initData hooks in that order. It calls onVisible on every onStart, and when destroyed it
 * detaches the presenter if one was set.
 */
package com.cyrator.vpn.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.base.BasePresenter
import app.base.BaseView

abstract class SpeedVpnBaseActivity<T:BasePresenter<*>?> : AppCompatActivity(), BaseView {

    var presenter: T? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The hooks run after setContentView, so views from getLayoutId already exist when
        // initViews runs.
        initAppContext(applicationContext)
        initViews()
        initData()
    }

    open fun initViews() {}
    open fun initAppContext(context: Context?) {}
    open fun initData() {}
    abstract fun getLayoutId(): Int

    override fun onStart() {
        super.onStart()
        onVisible()
    }


    override fun onDestroy() {
        super.onDestroy()
        if (presenter != null) {
            presenter!!.detach()
        }
    }

    protected open fun onVisible() {

    }
}
