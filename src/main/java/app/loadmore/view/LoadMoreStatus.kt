/*
 * The four load-more states handed to LoadMoreView.convert.
 */
package app.loadmore.view

enum class LoadMoreStatus {
    Complete,
    Loading,
    Fail,
    End
}
