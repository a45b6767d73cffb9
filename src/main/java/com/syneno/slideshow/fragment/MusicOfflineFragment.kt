/*
 * Shows the device's local songs in a single-selection list and reports the chosen song to an
 * optional listener. Once the view exists, getSong fills a selectable data source from MusicUtils
 * and binds it to the RecyclerView with an empty-state text. Each row is styled by its selection
 * state. Clicks update the selection and currentIndex together, so only the most recently clicked
 * row stays highlighted.
 */
package com.syneno.slideshow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syneno.slideshow.R
import com.syneno.slideshow.customView.recyclical.setup
import com.syneno.slideshow.customView.recyclical.datasource.emptySelectableDataSource
import com.syneno.slideshow.customView.recyclical.viewholder.isSelected
import com.syneno.slideshow.interfaces.OnReceiveMusicListener
import com.syneno.slideshow.java.MusicUtils
import com.syneno.slideshow.models.LocalSong
import com.syneno.slideshow.models.MusicHolder

import org.jetbrains.anko.setTextColorResource

/**
 * The listener may be null; clicks then still change the selection, but nothing is notified.
 */
class MusicOfflineFragment(private val listener: OnReceiveMusicListener? = null) : Fragment() {

    private val dataSourceMusic = emptySelectableDataSource()
    /**
     * Index of the selected row; -1 before any click, so the first click never matches it.
     */
    private var currentIndex = -1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_music_offline, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getSong uses view!! and context!!, so it has to run here, after the view has been
        // created.
        getSong()
    }

    private fun getSong() {
        // A null result leaves the data source empty, and the empty-state text set below is shown
        // instead of rows.
        val listSong = MusicUtils.bindAllSongsExcept(context!!, "SlideShow")
        if (listSong != null) {
            for (localSong in listSong) {
                dataSourceMusic.add(
                    localSong
                )
            }
        }
        view!!.findViewById<RecyclerView>(R.id.recycle_offline_music).setup {
            withDataSource(dataSourceMusic)
            withEmptyView(view!!.findViewById<TextView>(R.id.txt_empty_song))
            withLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
            withItem<LocalSong, MusicHolder>(R.layout.item_music) {
                onBind(::MusicHolder) { _, item ->
                    txt_time.text = item.durationText
                    txt_name.text = item.songTitle
                    // Both branches set every style because holders are reused, so a row that was
                    // selected is reset to grey when it rebinds unselected.
                    when (isSelected) {
                        true -> {
                            layoutSong.isSelected = true
                            txt_name.setTextColorResource(R.color.white)
                            txt_time.setTextColorResource(R.color.white)

                        }
                        false -> {
                            layoutSong.isSelected = false
                            txt_name.setTextColorResource(R.color.grey_800)
                            txt_time.setTextColorResource(R.color.grey_800)
                        }
                    }

                }
                onClick { index ->
                    when (currentIndex) {
                        // Clicking the row that is already selected returns early, so the listener
                        // is not called again for the same song and the row is not toggled off.
                        index -> {
                            return@onClick
                        }
                        else -> {
                            listener?.musicSelected(item)
                            // The clicked row is selected before the previous one is cleared, and
                            // currentIndex changes only after both. Updating it first would make
                            // deselectAt clear the new row.
                            toggleSelection()
                            dataSourceMusic.deselectAt(currentIndex)
                            currentIndex = index
                        }
                    }

                }
            }
        }
    }
}
