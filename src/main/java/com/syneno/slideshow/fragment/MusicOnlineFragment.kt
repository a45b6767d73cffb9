/*
 * Shows the songs found in a "SlideShow" folder as a selectable list and reports the tapped song
 * to a listener. When the view is created it plays a GIF and, on a background thread, passes every
 * file of one directory to PhotorTool.scanFile. When that finishes it loads the songs into the
 * selectable data source and binds the RecyclerView. Selection is tracked by currentIndex, and a
 * tap moves the highlight from the old row to the new one. taiNhacThanhCong re-reads the folder
 * after a delay and appends only songs not yet shown, and onDestroy empties both collections and
 * drops the listener.
 */
package com.syneno.slideshow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.syneno.slideshow.R
import com.syneno.slideshow.common.AppConst
import com.syneno.slideshow.customView.recyclical.setup
import com.syneno.slideshow.customView.recyclical.datasource.emptySelectableDataSource
import com.syneno.slideshow.customView.recyclical.viewholder.isSelected
import com.syneno.slideshow.interfaces.OnReceiveMusicListener
import com.syneno.slideshow.java.Lo
import com.syneno.slideshow.java.MusicUtils
import com.syneno.slideshow.java.PhotorThread
import com.syneno.slideshow.java.PhotorTool
import com.syneno.slideshow.models.LocalSong
import com.syneno.slideshow.models.MusicHolder
import java.io.File
import org.jetbrains.anko.setTextColorResource

class MusicOnlineFragment (
    internal var listener: OnReceiveMusicListener? = null
) : Fragment() {

    /**
     * Holds both the song rows and their selection state; getSong fills it and taiNhacThanhCong
     * only appends to it, so rows stay until onDestroy clears it.
     */
    private val dataSourceMusic = emptySelectableDataSource()
    /**
     * Latest result of bindSongsFromFolder, replaced as a whole on each read rather than merged.
     */
    var list = ArrayList<LocalSong>()

    /**
     * Index of the selected row, with -1 meaning none; onClick uses it to ignore repeat taps and
     * to deselect the previous row.
     */
    var currentIndex = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_music_online, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Glide.with(context!!).load(R.drawable.giphy).into(view.findViewById<ImageView>(R.id.img_gif))

        // Scanning runs in the background. getSong only runs once every file has been passed to
        // scanFile, so the folder listing can include them, and only while the screen is attached.
        PhotorThread.getInstance().runBackground(object : PhotorThread.IBackground{
            override fun doingBackground() {
                scanMusic()
            }

            override fun onCompleted() {
                if (context != null) getSong()
            }

            override fun onCancel() {

            }
        })
    }

    /**
     * Visits only the direct children of the folder, with no recursion; context?.let skips the
     * scan call for the remaining files if the fragment is detached mid-loop.
     */
    private fun scanMusic(){
        val fileTemp = File(AppConst.FOLDER_Video + "album1")
        if (fileTemp.exists() && fileTemp.isDirectory) {
            for( file in fileTemp.listFiles()){
                context?.let { PhotorTool.scanFile(it, file.absolutePath) }
            }
        }
    }

    /**
     * Appends every song read from the folder to dataSourceMusic, then configures the RecyclerView
     * with that source, an empty-state view and a vertical layout.
     */
    private fun getSong(){
        list = MusicUtils.bindSongsFromFolder(context!!, "SlideShow")
        for(song in list){
            dataSourceMusic.add(song)
        }

        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycle_online_music)
        recyclerView.setup {
            withDataSource(dataSourceMusic)
            withEmptyView(view!!.findViewById<LinearLayout>(R.id.txt_empty_song))
            withLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
            withItem<LocalSong, MusicHolder>(R.layout.item_music) {
                onBind(::MusicHolder) { _, item ->
                    txt_time.text = item.durationText
                    txt_name.text = item.songTitle

                    // isSelected comes from the selectable data source for this row, so re-binding
                    // after a selection change swaps between white text and grey_800 text.
                    if (isSelected) {
                        layoutSong.isSelected = true
                        txt_name.setTextColorResource(R.color.white)
                        txt_time.setTextColorResource(R.color.white)
                    }
                    else {
                        layoutSong.isSelected = false
                        txt_name.setTextColorResource(R.color.grey_800)
                        txt_time.setTextColorResource(R.color.grey_800)
                    }
                }
                // Tapping the already-selected row does nothing; otherwise the listener hears of
                // the song first, then the tapped row is toggled, the old row deselected and
                // currentIndex moved, e.g. row 2 selected, tap row 5: 5 becomes selected, 2 is
                // cleared, currentIndex is 5.
                onClick { index ->
                    if(currentIndex == index){
                        return@onClick
                    }

                    listener?.musicSelected(item)

                    toggleSelection()
                    dataSourceMusic.deselectAt(currentIndex)
                    currentIndex = index
                }
            }
        }
    }

    fun taiNhacThanhCong(){
        Lo.d("download thanh cong fragment music online")
        // Switches to the UI thread before scheduling, so runUIDelay is always called from there.
        requireActivity().runOnUiThread {
            // After a 1000 ms delay, reloads the folder and appends the songs not yet listed to the
            // data source, but only if the fragment still has a context.
            PhotorThread.getInstance().runUIDelay(object : PhotorThread.IHandler{
                override fun onWork() {
                    Lo.d("run")
                    if(context != null){
                        list = MusicUtils.bindSongsFromFolder(context!!, "SlideShow")
                        Lo.d("size " + list.size)
                        // Compares by songData, e.g. 3 rows shown and 5 songs read with 3 matching
                        // paths appends only the other 2.
                        val shown = (0 until dataSourceMusic.size).map { (dataSourceMusic[it] as LocalSong).songData }
                        for(song in list){
                            if (song.songData !in shown) dataSourceMusic.add(song)
                        }
                    }
                }
            }, 1000)
        }
    }

    /**
     * Leaves no songs or callback referenced once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        list.clear()
        dataSourceMusic.clear()
        listener = null
    }
}
