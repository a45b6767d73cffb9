/*
 * Wraps a mutable list and, on each add, remove or clear, tells the attached adapter which rows
 * changed and then runs onChanged, which setup uses for the empty view.
 */
package com.syneno.slideshow.customView.recyclical.datasource

import androidx.recyclerview.widget.RecyclerView

/**
 * Items of a list set up with RecyclerView.setup; every change is passed on to the attached adapter.
 */
open class DataSource<T : Any> internal constructor(internal val items: MutableList<T>) {
    internal var adapter: RecyclerView.Adapter<*>? = null
    internal var onChanged: () -> Unit = {}

    val size: Int get() = items.size

    operator fun get(index: Int): T = items[index]

    fun isEmpty() = items.isEmpty()

    fun add(item: T) {
        items.add(item)
        notify { notifyItemInserted(items.size - 1) }
    }

    open fun remove(item: T) {
        val index = items.indexOf(item)
        if (index < 0) return
        items.removeAt(index)
        notify { notifyItemRemoved(index) }
    }

    open fun clear() {
        items.clear()
        notify { notifyDataSetChanged() }
    }

    /**
     * With no adapter attached, the row event is skipped, but onChanged still runs.
     */
    internal fun notify(change: RecyclerView.Adapter<*>.() -> Unit) {
        adapter?.change()
        onChanged()
    }
}

fun emptyDataSource(): DataSource<Any> = DataSource(mutableListOf())
