/*
 * Pages a fixed list of SpeedVpnPayItemView in a ViewPager and uses each view as its own page key,
 * so destroyItem removes exactly the view that instantiateItem added and returned.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.cyrator.vpn.ui.widget.SpeedVpnPayItemView

class PayItemPagerAdapter(val views: List<SpeedVpnPayItemView>) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        container.addView(views[position])
        return views[position]
    }

}
