/*
 * Base for recyclical plugins, each hooking itself onto a RecyclerView together with its
 * DataSource.
 */
package com.syneno.slideshow.customView.recyclical.plugins

import androidx.recyclerview.widget.RecyclerView
import com.syneno.slideshow.customView.recyclical.datasource.DataSource

abstract class PluginData {
    abstract fun attach(toView: RecyclerView, dataSource: DataSource<*>)
}
