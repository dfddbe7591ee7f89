/*
 * Holds a nullable view reference between attach and detach, so getView returns null before attach
 * and after detach.
 */
package app.base

open class BasePresenter<V : BaseView> {
    private var view: V? = null

    open fun setView(view: V?) {
        this.view = view
    }

    open fun getView(): V? {
        return view
    }

    fun attach(view: V) {
        setView(view)
    }

    fun detach() {
        if (getView() != null) {
            setView(null)
        }
    }


}
