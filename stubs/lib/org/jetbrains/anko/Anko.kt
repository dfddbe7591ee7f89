// Stand-in for Anko (org.jetbrains.anko), which no registry serves: only the helpers the app calls,
// written from its callers.
package org.jetbrains.anko

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals

/** Starts activity T with the pairs as intent extras. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

/** Starts service T with the pairs as intent extras. */
inline fun <reified T : Service> Context.startService(vararg params: Pair<String, Any?>): ComponentName? =
    AnkoInternals.internalStartService(this, T::class.java, params)

/** Set-only: sets the background to the colour resource. */
var View.backgroundColorResource: Int
    get() = throw UnsupportedOperationException()
    set(colorId) = setBackgroundColor(context.getColor(colorId))

/** Set-only: sets the text colour to the colour resource. */
var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException()
    set(colorId) = setTextColor(context.getColor(colorId))

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
