/*
 * Builds the animators that play an effect on the given view.
 */
package app.animation

import android.animation.Animator
import android.view.View

interface BaseAnimation {
    fun createAnimators(view: View): Array<Animator>
}
