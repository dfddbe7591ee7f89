/*
 * Event wrapping a single CountryNode, named for node selection.
 */
package app.vpn.proxy.model

import com.valtavo.sdk.net.CountryNode

data class SpeedVpnNodeSelectEvent(val node: CountryNode)
