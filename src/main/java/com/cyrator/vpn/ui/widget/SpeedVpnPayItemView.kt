/*
 * Pay option row with an icon, a title and a content line, filled from XML attributes when
 * inflated from a layout or from constructor arguments when built in code; findView caches the
 * child lookups.
 */
package com.cyrator.vpn.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.niublityapp.vpn.R
import java.util.HashMap

class SpeedVpnPayItemView : LinearLayout {
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * These defaults are shown only when initView runs without attrs.
     */
    private var defaultIconRes = R.drawable.fast
    private var defaultTitle: String? = null
    private var defaultContent: String? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Set before initView so the no-attrs branch shows the unlimited strings.
        defaultTitle = getContext().getString(R.string.unlimited)
        defaultContent = getContext().getString(R.string.unlimited_character)
        initView(context, attrs)
    }

    /**
     * Delegation first runs initView(context, null) with the unlimited defaults, then this body
     * stores the given icon, title and content and runs initView again, which overwrites the same
     * three views.
     */
    constructor(context: Context, iconRes: Int, title: String, content: String) : this(context, null) {
        defaultIconRes = iconRes
        defaultTitle = title;
        defaultContent = content;
        initView(context, null)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Inflated once; a second run of initView only fills the rows already there.
        if (childCount == 0) LayoutInflater.from(context).inflate(R.layout.layout_pay_item, this)
        // With attrs, the XML values win and the default fields are ignored.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.SpeedVpnPayItemView)
            // The icon is a drawable reference and falls back to R.drawable.fast.
            val iconRes = array.getResourceId(R.styleable.SpeedVpnPayItemView_pay_icon, R.drawable.fast)
            (findView(R.id.iv_img) as ImageView).setImageResource(iconRes)
            // A missing attribute gives null, which the TextView shows as empty text.
            val title = array.getString(R.styleable.SpeedVpnPayItemView_pay_title)
            (findView(R.id.tv_title) as TextView).text = title
            val content = array.getString(R.styleable.SpeedVpnPayItemView_pay_content)
            (findView(R.id.tv_content) as TextView).text = content
            array.recycle()
        } else {
            (findView(R.id.iv_img) as ImageView).setImageResource(defaultIconRes)
            (findView(R.id.tv_title) as TextView).text = defaultTitle
            (findView(R.id.tv_content) as TextView).text = defaultContent
        }
    }

    open fun findView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // Null results count as misses and are looked up again on the next call.
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById<View>(id)
            viewCache!![id] = v
        }
        return v
    }
}
