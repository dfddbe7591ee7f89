/*
 * Gives subclasses a fixed lifecycle. onCreateView hands the application context to attachContext,
 * then builds the root from getLayout: an Int is inflated as a layout id and a View is used as is.
 * After the activity is created, the hooks run as initViews, initData, then initListeners.
 * onDestroyView calls releaseResources after the superclass.
 */
package app.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    private lateinit var rootView: View

    open fun getRootView(): View {
        return rootView
    }

    open fun setRootView(view: View) {
        this.rootView = view
    }

    // Either a layout resource id or a ready-made View
    abstract fun getLayout(): Any
    open fun attachContext(context: Context) {}
    open fun initViews() {
    }

    open fun initListeners() {
    }

    open fun initData() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val context = activity!!.applicationContext
        attachContext(context)
        var layout = getLayout()
        // getLayout must return an Int or a View. Any other value leaves the lateinit rootView
        // unset, so getRootView throws.
        if (layout is Int) {
            val view = LayoutInflater.from(activity).inflate(layout, container, false)
            setRootView(view)
        } else if (layout is View) {
            setRootView(layout)
        }
        return getRootView()
    }

    abstract fun releaseResources()


    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        initData()
        initListeners()


    }
}
