package app.ui.widget.dialog.loading

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import app.ui.ids.ViewIds
import com.niublityapp.vpn.R

/**
 * A spinner with a label, shown while a list loads or an ad is fetched. Its views are found
 * through the fixed ids in ViewIds.
 */
class LoadingDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_loading)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun setLabel(label: String) {
        findViewById<TextView>(ViewIds.progreeTextView).text = label
    }

    fun setCancellable(cancellable: Boolean) {
        setCancelable(cancellable)
        setCanceledOnTouchOutside(cancellable)
    }
}
