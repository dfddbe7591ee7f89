/*
 * Shows short toasts through one shared Toast, so a new message replaces the text of the current
 * toast. obtain keeps the first Context it is given and ignores later ones.
 */
package app.vpn.util

import android.content.Context
import android.widget.Toast

class ToastHelper(private val context: Context) {
    private val toast: Toast

    init {
        // The toast is created with null text, and showMessage sets the text before each show.
        toast = Toast.makeText(context, null, Toast.LENGTH_SHORT)
    }

    fun showMessage(message: String?) {
        toast.setText(message)
        toast.show()
    }

    companion object {
        private var instance: ToastHelper? = null

        fun obtain(context: Context): ToastHelper {
            if (instance == null) {
                synchronized(ToastHelper::class.java) {
                    if (instance == null) {
                        instance = ToastHelper(context)
                    }
                }
            }
            return instance!!
        }
    }
}
