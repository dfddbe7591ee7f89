package app.adapter

import android.view.MotionEvent
import android.view.View

/**
 * Shared by every checkbox that uses it and keeps no state of its own.
 */
object ClickTagTouchListener : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Marks the view as touched by the user; the touch itself is not consumed
        v?.tag = "click"
        return false
    }

}
