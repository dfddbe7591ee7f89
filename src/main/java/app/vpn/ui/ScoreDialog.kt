/*
 * Shows a rating dialog at 77% of the display width that reports a whole-number rating through
 * ScoreListener and then closes itself. The rating bar callback stores the latest value in rating
 * and enables the submit button only when that value is positive. The button handler reads the
 * same field. setListener must be called before the user submits, because the lateinit listener is
 * read on submit.
 */
package app.vpn.ui

import android.app.Dialog
import android.content.Context
import android.widget.Button
import com.hedgehog.ratingbar.RatingBar
import app.vpn.util.ToastHelper
import org.jetbrains.anko.windowManager
import com.niublityapp.vpn.R

class ScoreDialog : Dialog {
    /**
     * Holds the last value from the rating bar, truncated toward zero. It stays 0 until the user
     * rates.
     */
    private var rating: Int = 0
    private lateinit var listener: ScoreListener

    constructor(context: Context) : this(context, 0)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initView(context)
    }

    fun initView(ctx: Context) {
        val root = layoutInflater.inflate(R.layout.dialog_score, null)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(root)
        setCanceledOnTouchOutside(false)
        val params = window?.getAttributes()
        val windowManager = ctx.windowManager
        val display = windowManager.getDefaultDisplay()
        params?.width = (display.getWidth() * 0.77).toInt()
        getWindow()?.setAttributes(params)
        findViewById<RatingBar>(R.id.rating_bar).setOnRatingChangeListener(object :
            RatingBar.OnRatingChangeListener {
            override fun onRatingChange(ratingCount: Float) {
                // Fractional ratings are truncated, so 3.5 becomes 3 and 0.5 becomes 0, and a 0
                // disables the button.
                rating = ratingCount.toInt()
                findViewById<Button>(R.id.btn_score).isEnabled = rating > 0
            }
        })
        findViewById<Button>(R.id.btn_score).setOnClickListener {
            // Checks the rating again, so a click made while rating is 0 shows a prompt instead of
            // reporting.
            if (rating <= 0) {
                ToastHelper.obtain(ctx).showMessage("Please rate first")
            } else {
                listener.onRate(rating)
                dismiss()
            }
        }
    }

    interface ScoreListener {
        fun onRate(rating: Int)
    }

    fun setListener(listener: ScoreListener) {
        this.listener = listener
    }


}
