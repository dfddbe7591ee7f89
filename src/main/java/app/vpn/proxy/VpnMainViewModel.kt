/*
 * Holds the VPN screen's state in LiveData kept in the companion object, so every instance of this
 * view model shares the same selected country, country list, connection state and speed. Results
 * from VpnHelper callbacks are moved to the main dispatcher before a value is set. loadSavedNode
 * restores the saved country and then calls loadNodeList, which keeps a checked country from the
 * server's list or else picks one at random; selectNode records and saves the user's choice.
 */
package app.vpn.proxy

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.AppHelper
import com.google.gson.GsonBuilder
import com.cyrator.vpn.app.App
import com.valtavo.sdk.VConnectState
import com.valtavo.sdk.VpnConnectResult
import com.valtavo.sdk.VpnHelper
import com.valtavo.sdk.net.CountryNode
import com.valtavo.sdk.net.GetNodeListResult
import com.valtavo.sdk.net.bean.IpPositionInfo
import com.valtavo.sdk.net.bean.NodeInfo
import com.valtavo.sdk.userInfo.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Random

class VpnMainViewModel : ViewModel() {
    // Instance views of the state shared by all instances through the companion
    val selectedCountryLiveData: MutableLiveData<CountryNode> = selectedCountry
    val ipPositionLiveData: MutableLiveData<IpPositionInfo> = ipPosition
    val connectStateLiveData: MutableLiveData<VConnectState> = connectState
    val speedLiveData: MutableLiveData<Pair<Long, Long>> = speed
    val countryListLiveData: MutableLiveData<List<CountryNode>> = countryList

    fun getSelectedCountry(): LiveData<CountryNode> = selectedCountry

    fun getCountryList(): LiveData<List<CountryNode>> = countryList

    /**
     * LiveData values may only be set on the main thread, so the callback's state is set there;
     * once this view model is cleared, viewModelScope is cancelled and late results are dropped.
     */
    fun connectVpn(node: NodeInfo, forceDirect: Boolean) {
        VpnHelper.getInstance().connectVPN(node, forceDirect, object : VpnConnectResult {
            override fun onResult(state: VConnectState?) {
                viewModelScope.launch(Dispatchers.Main) {
                    connectState.value = state
                }
            }
        })
    }


    fun disconnectVpn() {
        VpnHelper.getInstance().disConnectVPN(object : VpnConnectResult {
            override fun onResult(state: VConnectState?) {
                viewModelScope.launch(Dispatchers.Main) {
                    connectState.value = state
                }
            }
        })
    }

    /**
     * Only isGoogleAd reaches the helper. hasCheckedNode is set inside the callback, which may run
     * after this method returns.
     */
    fun loadNodeList(autoConnect: Boolean, isGoogleAd: Boolean) {
        var hasCheckedNode = false;

        VpnHelper.getInstance().getNodeList(isGoogleAd, object : GetNodeListResult {
            override fun onResult(result: MutableList<CountryNode>?) {
                viewModelScope.launch(Dispatchers.Main) {
                    if (result != null) {
                        if (result.isNotEmpty()) {
                            VpnHelper.getInstance().stopGetNodeList()
                        }
                        // return@loop leaves the labelled run at the first checked country, e.g.
                        // with A, B (checked), C (checked) only B is selected; the list is
                        // published even when empty.
                        run loop@{
                            result.forEach { countryNode ->
                                if (countryNode.check) {
                                    selectedCountry.value = countryNode
                                    Log.e("info", "2 default node =${countryNode.country}")
                                    hasCheckedNode = true
                                    return@loop
                                }
                            }
                        }
                        countryList.value = result
                    }
                }
            }
        })
        // No checked node yet: pick a random country from the cached list. A country already
        // selected (the saved node) counts as checked; both are looked at again when the pick
        // runs, after the saved node or a checked node of the server's answer may have come in.
        if (!hasCheckedNode && selectedCountry.value == null) {
            countryList.value?.let {
                if (it.isNotEmpty()) {
                    viewModelScope.launch(Dispatchers.Main) {
                        if (hasCheckedNode || selectedCountry.value != null) return@launch
                        // The list is read again when the coroutine runs; with 5 countries the
                        // index is 0 to 4.
                        val randomIndex = Random().nextInt(countryList.value!!.size)
                        selectedCountry.value = countryList.value!![randomIndex]
                        // Sets the same flag the node-list callback looks for.
                        countryList.value!![randomIndex].check = true
                    }
                }
            }
        }
    }

    /**
     * A missing or unparsable saved node is skipped with the exception only printed, and the fresh
     * node list is loaded in every case.
     */
    fun loadSavedNode() {
        val json = AppHelper.loadSelectedNodeList()
        if (json != null) {
            try {
                val node = GsonBuilder().create().fromJson(json, CountryNode::class.java)
                val countryNodes = VpnHelper.getInstance().defaultNodeList
                viewModelScope.launch(Dispatchers.Main) {
                    selectedCountry.value = node
                    if (countryNodes != null) {
                        countryList.value = countryNodes
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        loadNodeList(true, false)
    }

    /**
     * Must run on the main thread, as it sets selectedCountry directly. The first pass clears
     * every flag; the second checks the node whose id, as an Int, equals nodeId and its country,
     * then selects and saves that country off the main thread. With no match nothing is checked
     * and the selection stays; with several matches each is saved and the last stays selected.
     */
    fun selectNode(countryNodeList: List<CountryNode>, nodeId: Int) {
        run countryLoop@{
            countryNodeList.forEach { countryNode ->
                countryNode.check = false
                countryNode.child.forEach {
                    it.check = false
                }
            }
        }
        run countryLoop@{
            countryNodeList.forEach { countryNode ->
                countryNode.child.forEach { nodeInfo ->
                    if (nodeInfo.id.toInt() == nodeId) {
                        selectedCountry.value = countryNode
                        nodeInfo.check = true
                        countryNode.check = true
                        viewModelScope.launch(Dispatchers.Default) {
                            val json = GsonBuilder().create().toJson(countryNode)
                            AppHelper.saveSelectedNodeList(json)
                        }
                    } else {
                        nodeInfo.check = false
                    }
                }
            }
        }
    }

    fun clear() {

    }

    /**
     * Upload comes first and download second, e.g. Pair(1200, 5400) is 1200 up and 5400 down.
     */
    fun refreshSpeed() {
        viewModelScope.launch {
            val up = VpnHelper.getInstance().uploadSpeed
            val down = VpnHelper.getInstance().downloadSpeed
            withContext(Dispatchers.Main) {
                speed.value = Pair(up, down)
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from the application context, not
     * an activity.
     */
    fun shareText(content: String, url: String) {
        val text = "$content ${Uri.parse(url)}"
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        App.requireApplication().startActivity(sendIntent)
    }

    companion object {
        /**
         * One set per process; selectedCountry and countryList are also reachable without an
         * instance.
         */
        val selectedCountry = MutableLiveData<CountryNode>()
        private val ipPosition = MutableLiveData<IpPositionInfo>()
        private val connectState = MutableLiveData<VConnectState>()
        private val speed = MutableLiveData<Pair<Long, Long>>()
        private val userInfo = MutableLiveData<UserInfo>()
        val countryList = MutableLiveData<List<CountryNode>>()
    }
}
