/*
 * A BaseAnimation fade-in: one ObjectAnimator moves the view's alpha from startAlpha to 1 over 300
 * ms at a constant rate.
 */
package app.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class FadeInAnimation(val startAlpha: Float = 0f) : BaseAnimation {

    override fun createAnimators(view: View): Array<Animator> {
        val fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f)
        fadeAnimator.duration = 300
        fadeAnimator.interpolator = LinearInterpolator()
        return arrayOf(fadeAnimator)
    }

}
