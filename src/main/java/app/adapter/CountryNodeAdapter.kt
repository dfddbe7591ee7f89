/*
 * Binds each CountryNode to a row showing country, region, child count, usage percent, latency and
 * flag. Each color choice sets a color in both branches, because a recycled row would otherwise
 * keep an earlier item's color.
 */
package app.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.niublityapp.vpn.R
import com.valtavo.sdk.net.CountryNode
import org.jetbrains.anko.textColorResource
import app.vpn.util.setFlagImage

class CountryNodeAdapter(layoutResId: Int, val countries: MutableList<CountryNode>) :
    BaseQuickAdapter<CountryNode, BaseViewHolder>(layoutResId, countries) {

    override fun convert(helper: BaseViewHolder, item: CountryNode) {
        //国家 region 节点个数
        helper.setText(R.id.tv_country, "${item.country} ${item.region}(${item.child.size})")
        helper.setText(R.id.tv_usage, "${item.useage}%")
        // The threshold is inclusive: usage 50 shows color_ECDE13, and 49 shows color_169554.
        if (item.useage >= 50) {
            helper.getView<TextView>(R.id.tv_usage).textColorResource = R.color.color_ECDE13
        } else {
            helper.getView<TextView>(R.id.tv_usage).textColorResource = R.color.color_169554
        }
        helper.setText(R.id.tv_latency, "${item.latency}ms")
        // Latency follows the same rule: 200 ms or more takes color_ECDE13, and 199 ms takes
        // color_169554.
        if (item.latency >= 200) {
            helper.getView<TextView>(R.id.tv_latency).textColorResource = R.color.color_ECDE13
        } else {
            helper.getView<TextView>(R.id.tv_latency).textColorResource = R.color.color_169554
        }
        helper.getView<ImageView>(R.id.iv_country_icon).setFlagImage(
            item.country
        )

    }

}
