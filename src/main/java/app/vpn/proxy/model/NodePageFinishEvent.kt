/*
 * Event data class carrying a count that defaults to 2.
 */
package app.vpn.proxy.model

data class NodePageFinishEvent(val num: Int = 2)
