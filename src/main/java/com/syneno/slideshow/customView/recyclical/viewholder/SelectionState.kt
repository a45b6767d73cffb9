/*
 * Reads the selection flag that RecyclicalAdapter stores in the row's tag. An untagged row counts
 * as unselected, and the property form simply calls the function.
 */
package com.syneno.slideshow.customView.recyclical.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.syneno.slideshow.R

/**
 * Whether the item bound to this holder is selected; set by the adapter before onBind runs.
 */
fun RecyclerView.ViewHolder.isSelected(): Boolean = itemView.getTag(R.id.recyclical_selected) == true

val RecyclerView.ViewHolder.isSelected: Boolean
    @JvmName("isSelectedState") get() = isSelected()
