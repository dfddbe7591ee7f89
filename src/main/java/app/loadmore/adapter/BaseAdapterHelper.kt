/*
 * Open helper type exposing bindViewHolder and attachToRecyclerView; both throw
 * NullPointerException whenever called.
 */
package app.loadmore.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class BaseAdapterHelper {

    fun bindViewHolder(holder: BaseViewHolder) {
        throw NullPointerException()
    }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        throw NullPointerException()
    }

}
