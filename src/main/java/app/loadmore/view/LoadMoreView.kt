/*
 * Subclasses create the load-more view and update a holder for a position and LoadMoreStatus.
 */
package app.loadmore.view

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class LoadMoreView {

    abstract fun createView(parent: ViewGroup): View

    abstract fun convert(holder: BaseViewHolder, position: Int, loadMoreStatus: LoadMoreStatus)

}
