/*
 * Lists premium server nodes and lets only VIP users pick one, based on the stored VIP flag. A VIP
 * tap posts a sticky SpeedVpnNodeEvent with the row's children, country, region and index, then
 * closes the host activity. Any other user gets a toast and is sent to the pay screen. setNodes
 * refills the list the adapter was built on.
 */
package app.vpn.nodes.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CountryNodeAdapter
import app.base.BaseFragment
import app.vpn.proxy.model.SpeedVpnNodeEvent
import app.vpn.util.SharedPrefs
import app.vpn.util.ToastHelper
import com.niublityapp.vpn.R
import com.cyrator.vpn.app.App
import com.cyrator.vpn.ui.activity.SpeedVpnPayActivity
import com.valtavo.sdk.net.CountryNode
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class PremiumServerFragment : BaseFragment() {

    private val nodes: MutableList<CountryNode> = mutableListOf()
    private val adapter = CountryNodeAdapter(R.layout.item_free_server, nodes)

    override fun getLayout(): Any = R.layout.fragment_premium

    override fun initData() {
        super.initData()
        adapter.setOnItemClickListener { _, _, position ->
            if (isVip()) {
                EventBus.getDefault()
                    .postSticky(
                        SpeedVpnNodeEvent(
                            nodes[position].child,
                            nodes[position].country,
                            nodes[position].region,
                            position
                        )
                    )
                activity?.finish()
            } else {
                ToastHelper.obtain(App.requireApplication()).showMessage(getString(R.string.please_purchase_vip_first))
                requireActivity().startActivity<SpeedVpnPayActivity>()
            }
        }
    }

    override fun initViews() {
        super.initViews()
        requireView().findViewById<RecyclerView>(R.id.rv_premium)
            .layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_premium)
            .adapter = adapter
    }

    /**
     * The list is replaced in place, and the click handler indexes this same list by adapter
     * position.
     */
    fun setNodes(nodeList: List<CountryNode>) {
        nodes.clear()
        nodes.addAll(nodeList)
        adapter.setList(nodes)
    }

    // VIP flag is read from preferences once, on first use
    private val isVipLazy: Boolean by lazy {
        // The flag defaults to false when the key is unset, and the stored value is cast to
        // Boolean.
        SharedPrefs.getInstance().getValue(App.requireApplication(), "KEY_IS_VIP", false) as Boolean
    }

    fun isVip(): Boolean = isVipLazy

    override fun releaseResources() {
    }
}
