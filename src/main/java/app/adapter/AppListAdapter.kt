/*
 * Binds each SpeedVpnAppsBean to a row with its label, icon and checkbox, and reports only
 * user-made checkbox changes to the item-child click listener. ClickTagTouchListener tags a
 * touched checkbox "click". The checked-change listener forwards a change only when the tag is not
 * empty, then clears it, so setting isChecked while binding stays silent.
 */
package app.adapter

import android.widget.CheckBox
import android.widget.CompoundButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.niublityapp.vpn.R
import app.vpn.proxy.model.SpeedVpnAppsBean

class AppListAdapter(layoutResId: Int, val apps: List<SpeedVpnAppsBean>) :
    BaseQuickAdapter<SpeedVpnAppsBean, BaseViewHolder>(layoutResId, apps.toMutableList()) {

    override fun convert(helper: BaseViewHolder, item: SpeedVpnAppsBean) {
        helper.setText(R.id.tv_app_name, item.label)
        helper.setImageDrawable(
            R.id.iv_app_icon, item.icon
        )
        val checkBox = helper.getView<CheckBox>(R.id.cb_check_status)
        //checkbox 既设置touch filter 也设置click listener
        checkBox.setOnTouchListener(ClickTagTouchListener)
        checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // An empty tag means the change was not made by a touch, so it is not reported
                if (buttonView?.tag == "") return
                else {
                    buttonView?.tag = ""
                    this@AppListAdapter.getOnItemChildClickListener()?.onItemChildClick(
                        this@AppListAdapter,
                        checkBox,
                        helper.adapterPosition
                    )
                }
            }

        })
        // The tag is cleared before restoring item.select, so rebinding a recycled row never fires
        // a click.
        checkBox.tag = ""
        checkBox.isChecked = item.select
    }
}
