/*
 * Text view that resizes its compound drawables to a fixed box: the three-argument constructor
 * reads the width and height from XML attributes, and each measure pass sets the bounds of the
 * present drawables from those sizes plus a fixed top offset before setting them back on the view.
 */
package com.cyrator.vpn.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.vpn.core.util.DensityUtils
import com.niublityapp.vpn.R

class SpeedVpnDrawableTextView : AppCompatTextView {
    /**
     * Property initialisers run after the super constructor, so context is already set; the
     * constructor body then overwrites the width and height with the XML values.
     */
    private var drawableWidth = DensityUtils.dp2px(context, 18f)
    private var drawableHeight = DensityUtils.dp2px(context, 18f)
    /**
     * No attribute sets this offset, so it stays at 1dp.
     */
    private var drawableTop = DensityUtils.dp2px(context, 1f)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.SpeedVpnDrawableTextView
        )
        if (array != null) {
            // The width and the height both fall back to 18dp when the attribute is absent.
            drawableWidth =
                array.getDimension(R.styleable.SpeedVpnDrawableTextView_dtv_drawableWidth, DensityUtils.dp2px(context, 18f).toFloat())
                    .toInt()
            drawableHeight =
                array.getDimension(R.styleable.SpeedVpnDrawableTextView_dtv_drawableHeight, DensityUtils.dp2px(context, 18f).toFloat())
                    .toInt()
            array.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // compoundDrawables is ordered left, top, right, bottom.
        val leftDrawable = compoundDrawables[0]
        val topDrawable = compoundDrawables[1]
        val rightDrawable = compoundDrawables[2]
        val bottomDrawable = compoundDrawables[3]
        if (leftDrawable != null) {
            // The fourth argument is the bottom edge, not a height: if dp2px gives 36 for 18dp and
            // 2 for 1dp, the bounds are (0, 2, 36, 36), drawing 36 px wide and 34 px tall.
            leftDrawable.setBounds(0, drawableTop, drawableWidth, drawableHeight)
            setCompoundDrawables(leftDrawable, null, null, null)
        }
        if (rightDrawable != null) {
            rightDrawable.setBounds(0, drawableTop, drawableWidth, drawableHeight)
            setCompoundDrawables(null, null, rightDrawable, null)
        }
        if (topDrawable != null) {
            topDrawable.setBounds(0, drawableTop, drawableWidth, drawableHeight)
            setCompoundDrawables(null, topDrawable, null, null)
        }
        if (bottomDrawable != null) {
            bottomDrawable.setBounds(0, drawableTop, drawableWidth, drawableHeight)
            setCompoundDrawables(null, null, null, bottomDrawable)
        }
    }
}
