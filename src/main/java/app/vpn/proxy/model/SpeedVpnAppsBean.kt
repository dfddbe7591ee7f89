/*
 * One installed app's icon, label and package, selected by default.
 */
package app.vpn.proxy.model

import android.graphics.drawable.Drawable

data class SpeedVpnAppsBean(
    val icon: Drawable,
    val label: String,
    val packageName: String,
    var select: Boolean = true,
)
