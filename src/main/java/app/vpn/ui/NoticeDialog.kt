/*
 * Builds a modal notice dialog sized to 70% of the display width, with its content inflated from a
 * layout. Tapping outside it does nothing, and the OK button dismisses it.
 */
package app.vpn.ui

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.widget.Button
import android.widget.TextView
import org.jetbrains.anko.windowManager
import com.niublityapp.vpn.R

class NoticeDialog : Dialog {

    constructor(context: Context) : this(context, 0)

    /**
     * Both constructors end here, so the view is built as soon as the dialog is created. Theme 0
     * falls back to the context's default dialog theme.
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initView(context)
    }

    fun initView(ctx : Context) {
        val root = layoutInflater.inflate(R.layout.dialog_notice, null)
        // A transparent window background lets the inflated layout's own background set the
        // visible shape.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(root)
        setCanceledOnTouchOutside(false)
        val params = window?.getAttributes()
        val windowManager = ctx.windowManager
        val display = windowManager.getDefaultDisplay()
        // The width is truncated to an int, so a 1080 px wide display gives 756 px.
        params?.width = (display.getWidth() * 0.7).toInt()
        getWindow()?.setAttributes(params)
        // The fixed HTML text uses &nbsp; for indents and <br /> for line breaks, which
        // Html.fromHtml renders as styled text.
        findViewById<TextView>(R.id.tv_notices).text = Html.fromHtml("&nbsp;Due to policy,this sevise is not available in china.&nbsp;Thank you for your understanding.<br /><br />&nbsp;&nbsp;因政策原因,本服务暂停在中国大陆使用,谢谢谅解。")
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            dismiss()
        }
    }

}
