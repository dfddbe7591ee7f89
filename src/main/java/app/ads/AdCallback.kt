/*
 * Ad display callback: success, dismissal, or failure carrying a message.
 */
package app.ads

interface AdCallback {
    fun onSuccess()
    fun onDismiss()
    fun onFailure(msg: String)
}
