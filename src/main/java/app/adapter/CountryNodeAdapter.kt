package app.adapter

import android.widget.ImageView
import android.widget.TextView
import c.c.a.a.a.a
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.niublityapp.vpn.R
import com.valtavo.sdk.net.CountryNode
import i.b.a.b_2
import app.util.setFlagImage

class CountryNodeAdapter(layoutResId: Int, val countries: List<CountryNode>) :
    a<CountryNode, BaseViewHolder>(layoutResId, countries) {

    override fun h(helper: BaseViewHolder, item: CountryNode) {
        //国家 region 节点个数
        helper?.setText(R.id.tv_country, "${item.country} ${item.region}(${item.child.size})")
        helper?.setText(R.id.tv_usage, "${item.useage}%")
        // The threshold is inclusive: usage of 50 takes the first colour, 49 the second.
        if (item.useage >= 50) {
            b_2.b(helper.getView<TextView>(R.id.tv_usage), R.color.color_ECDE13)
        } else {
            b_2.b(helper.getView<TextView>(R.id.tv_usage), R.color.color_169554)
        }
        helper?.setText(R.id.tv_latency, "${item.latency}ms")
        // Likewise inclusive: 200ms takes the same colour as high usage, 199ms the other one.
        if (item.latency >= 200) {
            b_2.b(helper.getView<TextView>(R.id.tv_latency), R.color.color_ECDE13)
        } else {
            b_2.b(helper.getView<TextView>(R.id.tv_latency), R.color.color_169554)
        }
        setFlagImage(
            helper.getView<ImageView>(R.id.iv_country_icon),
            item.country
        )

    }

}
