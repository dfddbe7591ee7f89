/*
 * Passes a click to onDebouncedClick only if intervalMillis have passed since the last accepted
 * click.
 */
package app.click

import android.view.View

abstract class DebounceClickListener(private val intervalMillis: Long = 500) :
    View.OnClickListener {
    companion object {
        /**
         * This is shared by all instances, so clicks on different views debounce each other.
         */
        private var lastClickTime: Long = 0


        /**
         * 去除可自定义时间点击防抖
         * */
        fun isFastClick(intervalTime: Long): Boolean {
            val currentTime = System.currentTimeMillis()
            val elapsed = currentTime - lastClickTime
            // A negative elapsed time (clock set back) counts as a new click
            if (0 <= elapsed && elapsed < intervalTime) {
                return true
            }
            // Dropped clicks don't move this: with 500 ms, clicks at 0, 300 and 600 ms pass, drop
            // and pass.
            lastClickTime = currentTime
            return false
        }
    }

    override fun onClick(v: View) {
        if (isFastClick(intervalMillis)) return
        onDebouncedClick(v)
    }


    abstract fun onDebouncedClick(v: View)


}
