/*
 * Event carrying a NodeInfo list plus country, region and position.
 */
package app.vpn.proxy.model

import com.valtavo.sdk.net.bean.NodeInfo

data class SpeedVpnNodeEvent(
    val nodeList: List<NodeInfo>,
    val country: String,
    val region: String,
    val position: Int,
)
