package com.cyrator.vpn

import android.content.Context
import android.widget.Toast
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/**
 * The app's ToastHelper makes its one Toast with null text, as the platform allows; Robolectric's
 * ShadowToast.makeText does not take null, so this shadow does.
 */
@Implements(Toast::class)
class NullTextToast : ShadowToast() {
    companion object {
        @JvmStatic
        @Implementation(methodName = "makeText")
        fun makeTextOrEmpty(context: Context, text: CharSequence?, duration: Int): Toast =
            Toast(context).apply { setDuration(duration); setText(text ?: "") }
    }
}
