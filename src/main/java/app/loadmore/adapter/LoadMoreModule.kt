/*
 * Open type exposing the load-more API: completion and end signals, a preload count, holder
 * conversion, and read-only view and status properties. Every member here, including both property
 * getters, throws NullPointerException when invoked.
 */
package app.loadmore.adapter

import app.loadmore.view.LoadMoreStatus
import app.loadmore.view.LoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class LoadMoreModule {

    fun loadMoreComplete() {
        throw NullPointerException()
    }

    fun loadMoreEnd() {
        throw NullPointerException()
    }

    fun setPreLoadNumber(preLoadNumber: Int) {
        throw NullPointerException()
    }

    fun convertLoadMore(holder: BaseViewHolder) {
        throw NullPointerException()
    }

    fun isLoading(): Boolean {
        throw NullPointerException()
    }

    val loadMoreView: LoadMoreView
        get() = throw NullPointerException()

    val loadMoreStatus: LoadMoreStatus
        get() = throw NullPointerException()


}
