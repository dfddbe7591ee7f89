/*
 * Server picker with free and premium tabs in a ViewPager. Tapping refresh shows a loading dialog
 * and asks VpnMainViewModel to reload nodes. Each country list it emits is posted on EventBus as
 * SpeedVpnNodeRefreshSuccessEvent, which this activity receives to close the dialog and pass the
 * list to NodeListViewModel.splitByType. That view model's free and premium LiveData then push
 * non-empty lists into the matching fragment. The activity registers on EventBus in initViews,
 * unregisters in onDestroy, and closes on a NodePageFinishEvent.
 */
package com.cyrator.vpn.ui.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ui.widget.dialog.loading.LoadingDialog
import app.adapter.TabPagerAdapter
import app.click.DebounceClickListener
import app.vpn.nodes.NodeListViewModel
import app.vpn.proxy.VpnMainViewModel
import app.vpn.proxy.model.NodePageFinishEvent
import app.vpn.proxy.model.SpeedVpnNodeRefreshSuccessEvent
import app.vpn.nodes.fragment.FreeServerFragment
import app.vpn.nodes.fragment.PremiumServerFragment
import app.vpn.util.SharedPrefs
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.niublityapp.vpn.R
import com.valtavo.sdk.net.CountryNode
import com.cyrator.vpn.base.SpeedVpnBaseActivityVM
import kotlinx.android.synthetic.main.activity_change_server.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.UUID

class SpeedVpnNodeActivity : SpeedVpnBaseActivityVM() {
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var mAdapter: TabPagerAdapter
    private lateinit var mTitles: Array<String>
    private val freeServerFragment by lazy { FreeServerFragment() }
    private val premiumServerFragment by lazy { PremiumServerFragment() }
    /**
     * Declared after the two lazy fragments because initializers run top to bottom; reading them
     * here creates the instances that the adapter and the observers share.
     */
    private val fragments = mutableListOf<Fragment>(freeServerFragment, premiumServerFragment)
    private val nodeListViewModel by lazy {
        ViewModelProvider(this).get(
            NodeListViewModel::class.java
        )
    }
    private val  serverModel by lazy {
        ViewModelProvider(this).get(VpnMainViewModel::class.java)
    }
    private var mLoadingDialog: LoadingDialog? = null

    // 返回和刷新按钮共用的防抖点击监听
    private val clickListener = object : DebounceClickListener() {
        // Dispatches on view id; clicks from any other view are ignored.
        override fun onDebouncedClick(v: View) {
            when (v.id) {
                R.id.iv_back -> finish()
                R.id.iv_refresh -> refreshNodes()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the subscription made in initViews so events stop reaching this activity once it
        // is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun getLayoutId() = R.layout.activity_change_server

    private fun showLoading() {
        // Closes any dialog already showing so repeated refreshes don't stack them; with
        // setCancellable(false), onNodeRefreshSuccess is the only code here that closes it.
        dismissLoading()
        mLoadingDialog = LoadingDialog(this).apply {
            setLabel("Loading\u2026")
            setCancellable(false)
            show()
        }
    }

    fun dismissLoading() {
        mLoadingDialog?.dismiss()
    }


    override fun initViews() {
        super.initViews()
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mTitles = resources.getStringArray(R.array.changeServerTitles)

        mAdapter = TabPagerAdapter(mTitles, fragments, supportFragmentManager)
        vp.adapter = mAdapter
        tab_layout.setupWithViewPager(vp)
        //监听节点列表数据，通知刷新结果
        observeRefreshState()
    }

    override fun initListeners() {
        super.initListeners()
        iv_back.setOnClickListener(clickListener)

        iv_refresh.setOnClickListener(clickListener)
        nodeListViewModel.getFreeNodes().observe(this, Observer {
            // Empty lists are skipped, so a tab keeps its previous nodes when a split yields none
            // for it.
            if (it.isNotEmpty()) {
                freeServerFragment.setNodes(it)
            }
        })

        nodeListViewModel.getPremiumNodes().observe(this, Observer {
            if (it.isNotEmpty()) {
                premiumServerFragment.setNodes(it)
            }
        })

        btn_get.setOnClickListener {
            rl_help.visibility = View.GONE
            // Storing false makes initData hide the help panel on later visits, since it reads
            // this key with a default of true.
            SharedPrefs.getInstance().putValue(this, "show_help_view", false)
        }

    }


    override fun initData() {
        super.initData()

        firebaseAnalytics = Firebase.analytics
        tv_help_content.text = " 1.Priority 15 given to countries with the lowest latency\n\n 2. Click Refresh to get the server with the lowest usage for each country\n\n The best Choice : delay<200ms and the Server usage >50 % "
        val showView = SharedPrefs.getInstance().getValue(this, "show_help_view", true) as Boolean
        if (showView) {
            rl_help.visibility = View.VISIBLE
        }else{
            rl_help.visibility = View.GONE
        }
    }

    /**
     * 重新拉取节点
     */
    private fun refreshNodes() {
        showLoading()
        serverModel.loadNodeList(true,false)
        //firebase
        val item_id = UUID.randomUUID().toString()
        // Each refresh is logged as a SELECT_ITEM event with a fresh random item id, so repeated
        // refreshes are recorded as separate items.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
            param(FirebaseAnalytics.Param.ITEM_ID, item_id)
            param(FirebaseAnalytics.Param.ITEM_NAME, "nodeRefresh")
            param(FirebaseAnalytics.Param.CONTENT_TYPE, "vpn")
        }
    }

    /**
     * 监听节点列表数据
     * 发送节点刷新成功事件
     */
    private fun observeRefreshState() {
       serverModel.getCountryList().observe(
            this,
            Observer {
                // Routing through EventBus also reaches any other subscriber of this event type,
                // not only this activity.
                EventBus.getDefault()
                    .post(SpeedVpnNodeRefreshSuccessEvent(it as MutableList<CountryNode>))
            }
        )
    }


    /**
     * Delivered on the main thread, so closing the dialog and updating the LiveData happen on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNodeRefreshSuccess(event: SpeedVpnNodeRefreshSuccessEvent) {
        dismissLoading()
        nodeListViewModel.splitByType(event.nodeList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageFinish(event: NodePageFinishEvent){
        finish()
    }

}
