/*
 * Adds a set of selected indices to DataSource. Select, deselect and toggle all go through
 * setSelected, which ignores out-of-range indices and rebinds only the changed row so its view
 * reads the new state.
 */
package com.syneno.slideshow.customView.recyclical.datasource

/**
 * A DataSource that also keeps which indices are selected; a selection change re-binds only that row.
 */
class SelectableDataSource<T : Any> internal constructor(items: MutableList<T>) : DataSource<T>(items) {
    private val selection = mutableSetOf<Int>()

    fun isSelectedAt(index: Int) = index in selection

    fun selectAt(index: Int) = setSelected(index, true)

    /**
     * An index outside the list, such as -1 before any selection, does nothing.
     */
    fun deselectAt(index: Int) = setSelected(index, false)

    fun toggleSelectionAt(index: Int) = setSelected(index, !isSelectedAt(index))

    private fun setSelected(index: Int, selected: Boolean) {
        if (index !in items.indices) return
        if (selected) selection.add(index) else selection.remove(index)
        notify { notifyItemChanged(index) }
    }

    override fun remove(item: T) {
        val index = items.indexOf(item)
        if (index >= 0) {
            // Indices past the removed one shift down by one. With selection {1, 3, 5} and index 3
            // removed, the selection becomes {1, 4}.
            val kept = selection.filter { it != index }.map { if (it > index) it - 1 else it }
            selection.clear()
            selection.addAll(kept)
        }
        super.remove(item)
    }

    override fun clear() {
        // Cleared first, so rows rebound by the clear's notification read no stale selection.
        selection.clear()
        super.clear()
    }
}

fun emptySelectableDataSource(): SelectableDataSource<Any> = SelectableDataSource(mutableListOf())

fun <T : Any> selectableDataSourceOf(list: List<T>): SelectableDataSource<T> =
    SelectableDataSource(list.toMutableList())
