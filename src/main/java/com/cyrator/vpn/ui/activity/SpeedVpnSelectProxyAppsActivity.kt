/*
 * Lets the user choose which installed apps go through the proxy. initViews restores the saved
 * select-all flag, sets up the list and creates an AppListAdapter over selectedApps. initData
 * shows a loading dialog that cannot be cancelled and asks SpeedVpnProxyViewModel to load the
 * installed apps. The LiveData observer registered in initListeners then replaces the contents of
 * selectedApps with the result and closes the dialog. Every toggle, whether of one app or of all,
 * writes the whole list back through saveProxyApps and stores the select-all flag in SharedPrefs
 * under KEY_PROXY_ALL_IS_SELECT.
 */
package com.cyrator.vpn.ui.activity

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapter.AppListAdapter
import app.click.DebounceClickListener
import app.vpn.proxy.SpeedVpnProxyViewModel
import app.vpn.proxy.model.SpeedVpnAppsBean
import app.ui.widget.dialog.loading.LoadingDialog
import app.vpn.util.SharedPrefs
import com.niublityapp.vpn.R
import com.cyrator.vpn.base.SpeedVpnBaseActivityVM

class SpeedVpnSelectProxyAppsActivity : SpeedVpnBaseActivityVM() {
    /**
     * Created on first use and scoped to this activity through ViewModelProvider, so the same view
     * model survives a configuration change.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(SpeedVpnProxyViewModel::class.java)
    }
    private val selectedApps = mutableListOf<SpeedVpnAppsBean>()
    /**
     * Mirrors the select-all check box; initViews restores it from SharedPrefs, with true as the
     * default when nothing was saved.
     */
    private var allSelected = true
    override fun getLayoutId(): Int = R.layout.activity_select_proxy_apps
    override fun initData() {
        super.initData()
        showLoading()
        viewModel.loadInstalledApps()
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<CheckBox>(R.id.cb_all_check_status).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(clickListener)
        // Toggle an app's proxy selection when its check box is clicked
        adapter.setOnItemChildClickListener { _, _, position ->
            selectedApps[position].select = !selectedApps[position].select
            // position indexes selectedApps directly, which works only while the adapter shows
            // this same list in the same order.
            adapter.setData(position, selectedApps[position])
            viewModel.saveProxyApps(selectedApps)
            // allSelected is saved unchanged here; toggling a single app does not recompute it
            // from the items.
            SharedPrefs.getInstance().putValue(applicationContext, "KEY_PROXY_ALL_IS_SELECT", allSelected)
        }
        // Each emission refills selectedApps in place instead of swapping in a new list object,
        // because the adapter was built over this list and the item-click handler indexes it.
        viewModel.appsInfoLiveData.observe(this, Observer {
            selectedApps.clear()
            selectedApps.addAll(it)
            adapter.setList(selectedApps)
            dismissLoading()
        })
    }

    private val clickListener = object : DebounceClickListener() {
        override fun onDebouncedClick(v: View) {
            when (v.id) {
                R.id.cb_all_check_status -> {
                    // Flips the flag and forces every item to match it; for example, with three
                    // apps, two of them selected, and allSelected true, one click sets all three
                    // to false.
                    allSelected = !allSelected
                    findViewById<CheckBox>(R.id.cb_all_check_status).isChecked = allSelected
                    selectedApps.forEach {
                        it.select = allSelected
                    }
                    // A full refresh is used because every row's check state may have changed.
                    adapter.notifyDataSetChanged()
                    viewModel.saveProxyApps(selectedApps)
                    SharedPrefs.getInstance().putValue(applicationContext, "KEY_PROXY_ALL_IS_SELECT", allSelected)
                }

                R.id.iv_back -> {
                    finish()
                }
            }
        }
    }

    private var loadingDialog: LoadingDialog? = null

    private fun showLoading() {
        // Closing any earlier dialog first keeps repeated calls from stacking dialogs;
        // setCancellable(false) keeps this one on screen until the observer calls dismissLoading.
        dismissLoading()
        loadingDialog = LoadingDialog(this@SpeedVpnSelectProxyAppsActivity).apply {
            setLabel("Loading…")
            setCancellable(false)
            show()
        }
    }

    private fun dismissLoading() = loadingDialog?.dismiss()
    /**
     * Assigned in initViews; initListeners registers the item-click handler on it, so it throws
     * UninitializedPropertyAccessException if it runs before initViews.
     */
    private lateinit var adapter: AppListAdapter
    override fun initViews() {
        super.initViews()
        // The cast throws ClassCastException if a non-Boolean value is stored under this key.
        allSelected = SharedPrefs.getInstance().getValue(applicationContext, "KEY_PROXY_ALL_IS_SELECT", true) as Boolean
        findViewById<CheckBox>(R.id.cb_all_check_status).isChecked = allSelected
        findViewById<RecyclerView>(R.id.rv_select_proxy).layoutManager = LinearLayoutManager(
            applicationContext
        )
        adapter = AppListAdapter(R.layout.item_select_proxy_apps, selectedApps)
        // Just after the adapter is attached, change animations are turned off so that the per-row
        // setData updates redraw without a cross-fade; the cast expects the list's item animator
        // to be a SimpleItemAnimator, which the default one is.
        findViewById<RecyclerView>(R.id.rv_select_proxy).adapter = adapter
        (findViewById<RecyclerView>(R.id.rv_select_proxy).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }
}
