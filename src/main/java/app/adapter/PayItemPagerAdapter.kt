package app.adapter

import android.view.View
import android.view.ViewGroup
import b.a0.a.a
import com.cyrator.vpn.ui.widget.SpeedVpnPayItemView

class PayItemPagerAdapter(val views: List<SpeedVpnPayItemView>) : a() {

    override fun k(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun e(): Int {
        return views.size
    }

    override fun b(container: ViewGroup, position: Int, `object`: Any) {
        container?.removeView(`object` as View)
    }

    override fun j(container: ViewGroup, position: Int): Any {

        // A view with a parent cannot be added again, so each page view must be detached before
        // its page is recreated.
        container?.addView(views[position])
        return views[position]
    }

}
