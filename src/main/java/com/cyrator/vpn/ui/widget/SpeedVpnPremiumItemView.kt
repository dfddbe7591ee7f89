package com.cyrator.vpn.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.niublityapp.vpn.R.id as AppIds
import com.niublityapp.vpn.R.styleable as AppStyleables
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
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, AppStyleables.SpeedVpnPremiumItemView)
            // Index 0 fills tv_money and index 2 fills tv_time. Index 1 is not read.
            val content = array.getString(0)
            (findView(AppIds.tv_money) as TextView).text = content
            val title = array.getString(2)
            (findView(AppIds.tv_time) as TextView).text = title
            array.recycle()
        }
    }

    /**
     * Caches lookups by id. A null result is not stored, so it is looked up again next time.
     */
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

    private var selected = false

    /**
     * The call returns early only when the view is already selected and selection is requested
     * again. Deselecting always reapplies the state to every child.
     */
    fun setSelect(select: Boolean) {
        if (selected && select) {
            return
        }
        this.selected = select
        (findView(AppIds.ll_premium_outer) as RelativeLayout).isSelected = selected
        (findView(AppIds.ll_premium_inner) as LinearLayout).isSelected = selected
        (findView(AppIds.tv_money) as TextView).setTextIsSelectable(selected)
        (findView(AppIds.tv_time) as TextView).isSelected = selected
    }
}
