/*
 * Spinner image: construction from XML loads the connecting_out drawable and attaches an endlessly
 * repeating rotation to the view, and startLoading and stopLoading later restore the drawable and
 * restart the animation, or cancel it and clear the image.
 */
package com.cyrator.vpn.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView
import com.niublityapp.vpn.R

class SpeedVpnLoadingView : AppCompatImageView {
    private var loadingDrawable: Drawable? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs, defStyleAttr)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setLoadingRenderer(renderer: Int) {
        // From API 21 on, the drawable is resolved against the view's theme.
        loadingDrawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resources.getDrawable(R.drawable.connecting_out, context.theme)
        } else {
            resources.getDrawable(R.drawable.connecting_out)
        }
        this.setImageDrawable(loadingDrawable)
        val animationSet = AnimationSet(true)
        animationSet.interpolator = DecelerateInterpolator()
        animationSet.fillAfter = true
        animationSet.isFillEnabled = true
        // Turns from 0 to -360 degrees, counterclockwise, about a pivot at half the parent's width
        // and height.
        val rotateAnimation = RotateAnimation(
            0.0F, -360.0F,
            Animation.RELATIVE_TO_PARENT, 0.5F,
            Animation.RELATIVE_TO_PARENT, 0.5F
        )
        // One turn every 1.5 seconds, restarting from 0 forever.
        rotateAnimation.duration = 1500L;
        rotateAnimation.fillAfter = true;
        rotateAnimation.repeatCount = Animation.INFINITE;
        rotateAnimation.repeatMode = Animation.RESTART;
        animationSet.addAnimation(rotateAnimation)
        // The view's animation property holds this rotation; startLoading and stopLoading reach it
        // through that property.
        this.animation = rotateAnimation
    }

    fun initAttrs(attrs: AttributeSet?, defStyleAttr: Int) {
        // With null attrs nothing is loaded: loadingDrawable and animation stay null, so
        // startLoading shows no image and the null-checked animation calls do nothing.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.SpeedVpnLoadingView, defStyleAttr, 0)
            setLoadingRenderer(array.getInteger(R.styleable.SpeedVpnLoadingView_loading_renderer, 1000))
            array.recycle()
        }
    }

    fun startLoading() {
        this.setImageDrawable(loadingDrawable)
        animation?.startNow()
    }

    fun stopLoading() {
        animation?.cancel()
        this.setImageDrawable(null)
    }
}
