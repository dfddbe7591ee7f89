package com.cyrator.vpn

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The start command (see README): the manifest's Application, then the activity that answers the
 * launcher intent, pointed at the node server replacement. Prints what the screen shows.
 */
@RunWith(AppTestRunner::class)
class AppStart : AppTest() {

    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = start(Class.forName(launch.component!!.className) as Class<Activity>, launch)
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            idle(100)
            Thread.sleep(100)
        }
        println("${app.javaClass.name} started ${activity.javaClass.name}; the screen shows:")
        visibleTexts(activity.window.decorView).forEach { println("  $it") }
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
