/*
 * Price option card: it inflates layout_premium_item, fills the money and time text from XML
 * attributes, and setSelect marks the outer frame, the inner box and the time text selected or
 * not, with findView caching child lookups.
 */
package com.cyrator.vpn.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.niublityapp.vpn.R
import java.util.HashMap

class SpeedVpnPremiumItemView : LinearLayout {
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_premium_item, this)
        // Without attrs the money and time views are left as inflated.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.SpeedVpnPremiumItemView)
            val money = array.getString(R.styleable.SpeedVpnPremiumItemView_premium_money)
            (findView(R.id.tv_money) as TextView).text = money
            val time = array.getString(R.styleable.SpeedVpnPremiumItemView_premium_time)
            (findView(R.id.tv_time) as TextView).text = time
            array.recycle()
        }
    }

    open fun findView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById<View>(id)
            viewCache!![id] = v
        }
        return v
    }

    /**
     * Starts false; only setSelect changes it.
     */
    private var selected = false

    /**
     * Returns early only when already selected and asked to select again; a deselect or a first
     * select always reapplies the state, so setSelect(false) on an unselected card still runs
     * every line below.
     */
    fun setSelect(select: Boolean) {
        if (selected && select) {
            return
        }
        this.selected = select
        (findView(R.id.ll_premium_outer) as RelativeLayout).isSelected = selected
        (findView(R.id.ll_premium_inner) as LinearLayout).isSelected = selected
        (findView(R.id.tv_money) as TextView).setTextIsSelectable(selected)
        (findView(R.id.tv_time) as TextView).isSelected = selected
    }
}
