/*
 * Splits a node list into free and premium groups and exposes each group as read-only LiveData,
 * which observers receive after each call to splitByType.
 */
package app.vpn.nodes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtavo.sdk.net.CountryNode

class NodeListViewModel : ViewModel() {
    private val freeNodes = MutableLiveData<List<CountryNode>>()
    private val premiumNodes = MutableLiveData<List<CountryNode>>()

    /**
     * Only type 1 counts as free, and every other value goes to premium, so types [1, 2, 1] give
     * two free nodes and one premium node. Both lists are always replaced, and empty input
     * publishes two empty lists.
     */
    fun splitByType(nodes: List<CountryNode>) {
        val freeList = mutableListOf<CountryNode>()
        val premiumList = mutableListOf<CountryNode>()

        for (node in nodes) {
            if (node.type == 1) {
                freeList.add(node)
            } else {
                premiumList.add(node)
            }
        }

        freeNodes.value = freeList
        premiumNodes.value = premiumList
    }

    fun getFreeNodes(): LiveData<List<CountryNode>> {
        return freeNodes
    }

    fun getPremiumNodes(): LiveData<List<CountryNode>> {
        return premiumNodes
    }
}
