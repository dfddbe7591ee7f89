/*
 * Event named for a successful refresh, holding a mutable CountryNode list.
 */
package app.vpn.proxy.model

import com.valtavo.sdk.net.CountryNode

data class SpeedVpnNodeRefreshSuccessEvent(val nodeList: MutableList<CountryNode>)
