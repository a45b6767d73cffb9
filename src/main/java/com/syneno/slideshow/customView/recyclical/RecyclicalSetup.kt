/*
 * A small builder for RecyclerView. setup runs the caller's block on a RecyclicalSetup, which
 * collects a data source, an optional layout manager and empty view, and one ItemDefinition per
 * item class. It then builds a RecyclicalAdapter and links it to the data source, so every change
 * notifies the adapter and re-evaluates the empty view. The adapter's view type is a definition's
 * index, and holders are created and bound through that definition.
 */
package com.syneno.slideshow.customView.recyclical

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.syneno.slideshow.R
import com.syneno.slideshow.customView.recyclical.datasource.DataSource
import com.syneno.slideshow.customView.recyclical.datasource.SelectableDataSource

/**
 * Builds the adapter of a RecyclerView from a data source and one definition per item class. The
 * empty view is visible exactly while the data source is empty.
 */
fun RecyclerView.setup(block: RecyclicalSetup.() -> Unit) {
    val setup = RecyclicalSetup().apply(block)
    val dataSource = setup.dataSource
    setup.layoutManager?.let { layoutManager = it }
    val listAdapter = RecyclicalAdapter(dataSource, setup.definitions)
    // Linked before any change so that DataSource.notify can forward row events to this adapter.
    dataSource.adapter = listAdapter
    dataSource.onChanged = {
        setup.emptyView?.visibility = if (dataSource.isEmpty()) View.VISIBLE else View.GONE
    }
    // Run once now so the empty view matches the initial contents.
    dataSource.onChanged()
    adapter = listAdapter
}

class RecyclicalSetup internal constructor() {
    /**
     * Because this is lateinit, setup fails with an uninitialized-property error if the block
     * never calls withDataSource.
     */
    internal lateinit var dataSource: DataSource<*>
    internal var layoutManager: RecyclerView.LayoutManager? = null
    internal var emptyView: View? = null
    @PublishedApi internal val definitions = mutableListOf<ItemDefinition<*, *>>()

    fun withDataSource(dataSource: DataSource<*>) {
        this.dataSource = dataSource
    }

    fun withLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        this.layoutManager = layoutManager
    }

    fun withEmptyView(view: View) {
        emptyView = view
    }

    inline fun <reified IT : Any, VH : RecyclerView.ViewHolder> withItem(
        @LayoutRes layout: Int,
        block: ItemDefinition<IT, VH>.() -> Unit
    ) {
        // reified IT captures the item class at the call site, and the adapter's isInstance check
        // needs that class.
        definitions.add(ItemDefinition<IT, VH>(IT::class.java, layout).apply(block))
    }
}

class ItemDefinition<IT : Any, VH : RecyclerView.ViewHolder> @PublishedApi internal constructor(
    internal val itemClass: Class<IT>,
    @LayoutRes internal val layout: Int
) {
    /**
     * Because this is lateinit, a definition whose block never calls onBind fails when its first
     * holder is created.
     */
    internal lateinit var creator: (View) -> VH
    internal var binder: VH.(Int, IT) -> Unit = { _, _ -> }
    internal var clicker: (SelectableItemContext<IT>.(Int) -> Unit)? = null

    fun onBind(viewHolderCreator: (View) -> VH, block: VH.(index: Int, item: IT) -> Unit) {
        creator = viewHolderCreator
        binder = block
    }

    fun onClick(block: SelectableItemContext<IT>.(index: Int) -> Unit) {
        clicker = block
    }
}

/**
 * Receiver of onClick: the tapped item, and toggleSelection() for its index (plain data sources
 * have no selection, so it does nothing there).
 */
class SelectableItemContext<IT : Any> internal constructor(
    val item: IT,
    private val index: Int,
    private val dataSource: DataSource<*>
) {
    fun toggleSelection() {
        (dataSource as? SelectableDataSource<*>)?.toggleSelectionAt(index)
    }
}

@Suppress("UNCHECKED_CAST")
internal class RecyclicalAdapter(
    private val dataSource: DataSource<*>,
    private val definitions: List<ItemDefinition<*, *>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = dataSource.size

    override fun getItemViewType(position: Int) =
        definitions.indexOfFirst { it.itemClass.isInstance(dataSource[position]) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val definition = definitions[viewType] as ItemDefinition<Any, RecyclerView.ViewHolder>
        val view = LayoutInflater.from(parent.context).inflate(definition.layout, parent, false)
        val holder = definition.creator(view)
        view.setOnClickListener {
            // The position is read at click time rather than captured at creation, so a recycled
            // holder reports its current row. NO_POSITION means the holder has no current adapter
            // position, and the click is ignored.
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) {
                definition.clicker?.invoke(SelectableItemContext(dataSource[index], index, dataSource), index)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val definition = definitions[holder.itemViewType] as ItemDefinition<Any, RecyclerView.ViewHolder>
        val selected = (dataSource as? SelectableDataSource<*>)?.isSelectedAt(position) ?: false
        // The tag is set before the binder runs, so isSelected() inside onBind sees this row's
        // state.
        holder.itemView.setTag(R.id.recyclical_selected, selected)
        definition.binder(holder, position, dataSource[position])
    }
}
