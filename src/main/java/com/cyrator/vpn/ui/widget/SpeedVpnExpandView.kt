/*
 * Collapsible section: it inflates layout_expand_view into itself, fills the title and content
 * text from XML attributes, and toggles the content's visibility and the arrow's rotation each
 * time the title row is tapped, with findView caching the child lookups.
 */
package com.cyrator.vpn.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.niublityapp.vpn.R
import java.util.HashMap

class SpeedVpnExpandView : LinearLayout {
    private var expanded = false
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_expand_view, this)
        // The text and the tap toggle are set up only when attrs is non-null.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.SpeedVpnExpandView)
            val title = array.getString(R.styleable.SpeedVpnExpandView_expand_title)
            val titleTv = findView(R.id.tv_title) as TextView
            titleTv.text = title
            val content = array.getString(R.styleable.SpeedVpnExpandView_expand_content)
            val contentTv = findView(R.id.tv_content) as TextView
            contentTv.text = content
            array.recycle()
            (findView(R.id.rl_title) as RelativeLayout).setOnClickListener {
                // From the initial false, the first tap shows ll_content and turns iv_open to -90
                // degrees; the second tap hides it with GONE and turns the arrow to 90.
                expanded = !expanded
                if (expanded) {
                    (findView(R.id.ll_content) as RelativeLayout).visibility = VISIBLE
                } else {
                    (findView(R.id.ll_content) as RelativeLayout).visibility = GONE
                }
                if (expanded) {
                    (findView(R.id.iv_open) as ImageView).rotation = -90f
                } else {
                    (findView(R.id.iv_open) as ImageView).rotation = 90f
                }
            }
        }
    }

    open fun findView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // A null lookup is cached but still counts as a miss, so a missing id is searched for
        // again on every call.
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById<View>(id)
            viewCache!![id] = v
        }
        return v
    }
}
