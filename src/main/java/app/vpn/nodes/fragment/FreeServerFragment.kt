/*
 * Shows free server nodes in a list and keeps one row checked. A tap logs an analytics event,
 * shows an interstitial ad, and then passes the chosen node on through EventBus. setNodes refills
 * the list the adapter was built on. initViews attaches the adapter and creates the analytics
 * instance that selectNode reads, so it must run before any tap is handled. After the ad is
 * dismissed or fails, NodePageFinishEvent is posted before a SpeedVpnNodeSelectEvent that carries
 * the whole node.
 */
package app.vpn.nodes.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdCallback
import app.ads.AdManager
import app.adapter.CountryNodeAdapter
import app.base.BaseFragment
import app.vpn.proxy.model.NodePageFinishEvent
import app.vpn.proxy.model.SpeedVpnNodeSelectEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.niublityapp.vpn.R
import com.valtavo.sdk.net.CountryNode
import org.greenrobot.eventbus.EventBus

class FreeServerFragment : BaseFragment() {

    private val nodes: MutableList<CountryNode> = mutableListOf()
    /**
     * The adapter is built on this same list, so setNodes updates the list in place before passing
     * it to setList.
     */
    private val adapter = CountryNodeAdapter(R.layout.item_free_server, nodes)
    /**
     * This is the row whose check flag was last set. The click handler clears that row's flag
     * before it sets the new one.
     */
    private var selectedIndex = 0
    private lateinit var firebaseAnalytics:FirebaseAnalytics

    override fun getLayout(): Any = R.layout.fragment_free

    override fun initData() {
        super.initData()
        // Unchecks the previous row, checks the tapped row and redraws only those two. For
        // example, tapping row 2 after row 0 redraws rows 0 and 2, and selectedIndex becomes 2.
        adapter.setOnItemClickListener { _, view, position ->
            val node = adapter.data[position]
            adapter.data[selectedIndex].check = false
            node.check = true
            adapter.notifyItemChanged(selectedIndex)
            adapter.notifyItemChanged(position)
            selectedIndex = position
            selectNode(node)
        }
    }

    override fun initViews() {
        super.initViews()
        requireView().findViewById<RecyclerView>(R.id.rv_free)
            .layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_free)
            .adapter = adapter
        firebaseAnalytics=Firebase.analytics
    }

    fun setNodes(nodeList: List<CountryNode>) {
        nodes.clear()
        nodes.addAll(nodeList)
        // The new list starts again at row 0, as the first list did.
        selectedIndex = 0
        adapter.setList(nodes)
    }

    fun selectNode(node: CountryNode) {
        //用户选择免费节点
        firebaseAnalytics.logEvent("select_item"){
            param("item_id",java.util.UUID.randomUUID().toString())
            param("item_name","freeVpnUse")
            param("content_type","vpnIp")
            // The content takes the form country-ip:port, built from the node's country and its
            // first child's ip and port.
            val content=node.country+"-"+node.child[0].ip+":"+node.child[0].port
            param("content",content)
        }
        // When no activity is attached, no ad is shown and neither event is posted.
        activity?.let {
            AdManager.showInterstitialAd(it, object :
                AdCallback {
                // A displayed ad only logs here, and the node events wait for onDismiss.
                override fun onSuccess() {
                    // 广告成功
                    firebaseAnalytics.logEvent("select_item"){
                        param("item_id",java.util.UUID.randomUUID().toString())
                        param("item_name","onAdDisplay")
                        param("content_type","ad")
                    }
                }

                override fun onDismiss() {
                    EventBus.getDefault().post(NodePageFinishEvent())
                    val randomIndex = (0 until node.child.size).random()
                    val nodeInfo = node.child[randomIndex]
                    EventBus.getDefault().post(SpeedVpnNodeSelectEvent(node))
                }

                override fun onFailure(error: String) {
                    // 广告发生错误
                    EventBus.getDefault().post(NodePageFinishEvent())
                    EventBus.getDefault().post(SpeedVpnNodeSelectEvent(node))
                    firebaseAnalytics.logEvent("select_item"){
                        param("item_id",java.util.UUID.randomUUID().toString())
                        param("item_name","onAdError")
                        param("content_type","ad")
                        param("content",error)
                    }
                }
            })
        }
    }

    override fun releaseResources() {
    }
}
