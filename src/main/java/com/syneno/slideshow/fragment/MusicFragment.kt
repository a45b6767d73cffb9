/*
 * Lets the user pick a song from two pager tabs, preview a trimmed range of it, and hand the
 * choice back. Child fragments report a song through musicSelected, which stores it, sizes the
 * trim view to its duration and starts a MediaPlayer preview from 0. Moving the trim handles calls
 * onTrim, which restarts the preview over the new range, and a Handler pauses playback once that
 * range's length has elapsed. The play button switches between pause and resume through isPlay,
 * and the add button passes the song and trim bounds to musicInterface before popping. initMusic
 * must run before any preview because it creates the player and handler, and onDestroy releases
 * them.
 */
package com.syneno.slideshow.fragment

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.syneno.slideshow.R
import com.syneno.slideshow.common.show
import com.syneno.slideshow.customView.CustomTrimView
import com.syneno.slideshow.customView.CustomViewPager
import com.syneno.slideshow.customView.recyclical.setup
import com.syneno.slideshow.customView.recyclical.datasource.emptySelectableDataSource
import com.syneno.slideshow.customView.recyclical.viewholder.isSelected
import com.syneno.slideshow.interfaces.MusicInterface
import com.syneno.slideshow.interfaces.OnReceiveMusicListener
import com.syneno.slideshow.java.Lo
import com.syneno.slideshow.java.MusicUtils
import com.syneno.slideshow.models.LocalSong
import com.syneno.slideshow.models.MusicHolder
import java.io.IOException
import org.jetbrains.anko.setTextColorResource

/**
 * musicInterface receives the final choice and is set to null in onDestroy, after which the add
 * button's call does nothing.
 */
class MusicFragment(private var musicInterface: MusicInterface? = null) : MySupportFragment(),
    CustomTrimView.OnTrimListener, OnReceiveMusicListener {
    private var adapter: MusicAdapter? = null
    private val listFragment = ArrayList<Fragment>()
    private var musicOnlineFragment: MusicOnlineFragment? = null
    private var mMusicPreview: MediaPlayer? = null
    private var handler: Handler? = null
    /**
     * Tracks whether the preview counts as playing; the play button reads it to choose pause or
     * resume, then flips it.
     */
    private var isPlay = true
    private var song: LocalSong? = null
    /**
     * Set true by the first musicSelected so the add button and bottom bar are revealed only once;
     * clickSong leaves it unchanged.
     */
    internal var isClick = false

    override fun musicSelected(song: LocalSong) {
        if (!isClick) {
            isClick = true
            requireView().findViewById<TextView>(R.id.txt_add)!!.show()
            requireView().findViewById<LinearLayout>(R.id.bottom)!!.show()
        }
        this.song = song
        requireView().findViewById<CustomTrimView>(R.id.trimView)!!.setDuration(song.duration)
        requireView().findViewById<TextView>(R.id.txt_name_songgg)!!.text = song.songTitle
        // A fresh song previews from second 0 to its full duration, so a 200-second song gets its
        // pause scheduled after 200000 ms.
        previewMusic(0, song.duration)
    }

    /**
     * stopPreview runs first so the pause scheduled for the old range is cancelled. For start 10
     * and end 25, the preview seeks to 10000 ms and pauses after 15000 ms.
     */
    override fun onTrim(start: Int, end: Int) {
        stopPreview()
        previewMusic(start, end)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPager()
        initMusic()
        requireView().findViewById<ImageView>(R.id.imgBackMusic)!!.setOnClickListener {
            logger.logEvent("Choosemusic_btnback_clicked")
            pop()
        }
    }

    /**
     * getPageTitle names position 0 "Collection" and any other position "Your music", so the
     * online fragment has to be added first. Its reference is kept so downloadMusicSuccess can
     * reach it.
     */
    private fun initViewPager() {
        requireView().findViewById<TabLayout>(R.id.mTabsStrip)!!.tabGravity = TabLayout.GRAVITY_FILL
        requireView().findViewById<TabLayout>(R.id.mTabsStrip)!!.setupWithViewPager(requireView().findViewById<CustomViewPager>(R.id.mViewPager))
        musicOnlineFragment = MusicOnlineFragment(this)
        listFragment.add(musicOnlineFragment!!)
        listFragment.add(MusicOfflineFragment(this))

        adapter = MusicAdapter(childFragmentManager, listFragment)
        requireView().findViewById<CustomViewPager>(R.id.mViewPager)!!.adapter = adapter
    }

    /**
     * Forwards to the online tab; if initViewPager has not run yet, musicOnlineFragment is null
     * and nothing happens.
     */
    fun downloadMusicSuccess() {
        Lo.d("download thanh cong fragment ")
        musicOnlineFragment?.taiNhacThanhCong()
    }

    /**
     * Relies on the inflated view through requireView, so it is called from onViewCreated.
     */
    private fun initMusic() {
        mMusicPreview = MediaPlayer()
        handler = Handler()
        requireView().findViewById<CustomTrimView>(R.id.trimView)!!.setOnTrimListener(this)

        // click play
        requireView().findViewById<ImageView>(R.id.mImgPlay)!!.setOnClickListener {
            logger.logEvent("Choosemusic_btnplay_clicked")
            if (isPlay) {
                pausePreview()
            } else {
                resumePreview()
            }
            isPlay = !isPlay
        }
        //click add
        requireView().findViewById<TextView>(R.id.txt_add)!!.setOnClickListener {
            logger.logEvent("Choosemusic_btnadd_clicked")
            // Either bound falls back to 0 if the trim view is not found; song!! expects a song to
            // have been chosen, which is also when the add button is shown.
            musicInterface?.chooseMusic(song!!, requireView().findViewById<CustomTrimView>(R.id.trimView)?.timeStart ?: 0, requireView().findViewById<CustomTrimView>(R.id.trimView)?.timeEnd ?: 0)
            pop()
        }
    }

    /**
     * Once the player and handler are null, the ?. calls in the preview methods become no-ops.
     */
    private fun releaseMusicPreview() {
        mMusicPreview?.stop()
        mMusicPreview?.release()
        mMusicPreview = null
        handler = null
    }

    /**
     * Passing null to removeCallbacksAndMessages clears every pending callback and message,
     * including any scheduled pause.
     */
    private fun stopPreview() {
        mMusicPreview?.stop()
        handler?.removeCallbacksAndMessages(null)
        requireView().findViewById<ImageView>(R.id.mImgPlay)!!.setImageResource(R.drawable.icon_play_music)
    }


    // A paused player can start again; a stopped one would need preparing first.
    override fun onStop() {
        super.onStop()
        pausePreview()
        isPlay = false
    }

    /**
     * Drops the player, the pager adapter, the child fragment list and the callback so none of
     * them outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseMusicPreview()
        adapter = null
        listFragment.clear()
        musicInterface = null
        view?.findViewById<CustomViewPager>(R.id.mViewPager)?.removeAllViews()
        view?.findViewById<CustomViewPager>(R.id.mViewPager)?.adapter = null
    }

    //region CLICK SONG
    internal fun clickSong(song: LocalSong) {
        this.song = song
        requireView().findViewById<CustomTrimView>(R.id.trimView)!!.setDuration(song.duration)
        requireView().findViewById<TextView>(R.id.txt_name_songgg)!!.text = song.songTitle
        previewMusic(0, song.duration)
    }

    /**
     * start and end are in seconds and are multiplied by 1000 for the player's milliseconds. reset
     * returns the player to its idle state so a new data source can be set even while something is
     * playing. If setDataSource or prepare throws IOException, the trace is printed and isPlay and
     * the icon stay as they were.
     */
    private fun previewMusic(start: Int, end: Int) {
        mMusicPreview?.reset()
        try {
            mMusicPreview?.setDataSource(song?.songData)
            mMusicPreview?.prepare()
            mMusicPreview?.seekTo(start * 1000)
            // With looping on, reaching the end of the track before the scheduled pause restarts
            // it from the beginning instead of completing.
            mMusicPreview?.isLooping = true
            mMusicPreview?.start()
            isPlay = true
            // pause once the trimmed range has played
            handler?.postDelayed({ pausePreview(); isPlay = false }, ((end - start) * 1000).toLong())
            requireView().findViewById<ImageView>(R.id.mImgPlay)!!.setImageResource(R.drawable.icon_pause)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    //endregion


    internal val dataSourceMusic = emptySelectableDataSource()
    /**
     * Copies every song from MusicUtils.bindAllSongs into dataSourceMusic, then binds the list
     * with a single row type. context!! requires the fragment to be attached.
     */
    private fun getSong() {
        val list = MusicUtils.bindAllSongs(context!!)
        for (song in list) {
            dataSourceMusic.add(song)
        }

        requireView().findViewById<RecyclerView>(R.id.recycle_music)!!.setup {
            withDataSource(dataSourceMusic)
            withLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
            withItem<LocalSong, MusicHolder>(R.layout.item_music) {
                onBind(::MusicHolder) { _, item ->
                    txt_time.text = item.durationText
                    txt_name.text = item.songTitle

                    // The selected row gets white text and the others grey_800, so the colours
                    // must be reset in both branches when rows are recycled.
                    if (isSelected) {
                        layoutSong.isSelected = true
                        txt_name.setTextColorResource(R.color.white)
                        txt_time.setTextColorResource(R.color.white)
                    } else {
                        layoutSong.isSelected = false
                        txt_name.setTextColorResource(R.color.grey_800)
                        txt_time.setTextColorResource(R.color.grey_800)
                    }
                }
                onClick { index ->
                    if (!isClick) {
                        requireView().findViewById<TextView>(R.id.txt_add)!!.show()
                        requireView().findViewById<LinearLayout>(R.id.bottom)!!.show()
                    }
                    // Tapping the row already selected does nothing. Otherwise the new row is
                    // selected and the previous one is deselected; currentIndex is -1 before any
                    // selection.
                    if (currentIndex == index) return@onClick
                    // currentIndex is updated only at the end, so deselectAt still gets the
                    // previously selected row after the tapped row has been toggled on.
                    clickSong(this.item)
                    this.toggleSelection()
                    dataSourceMusic.deselectAt(currentIndex)
                    currentIndex = index
                }
            }
        }
    }

    /**
     * Cancels the scheduled pause first, so it cannot fire later against a manual pause or resume.
     * Public, and also called from onStop.
     */
    fun pausePreview() {
        handler?.removeCallbacksAndMessages(null)
        mMusicPreview?.pause()
        requireView().findViewById<ImageView>(R.id.mImgPlay)!!.setImageResource(R.drawable.icon_play_music)
    }

    /**
     * Continues from the paused position but schedules no new pause, so playback runs on, looping,
     * until it is paused again.
     */
    private fun resumePreview() {
        mMusicPreview?.start()
        requireView().findViewById<ImageView>(R.id.mImgPlay)!!.setImageResource(R.drawable.icon_pause)
    }

    /**
     * Index of the selected list row, or -1 before any row has been tapped.
     */
    var currentIndex: Int = -1

    /**
     * Pages are taken straight from the fixed fragment list, so the page count and positions
     * follow the order of listFragment.
     */
    private class MusicAdapter(
        fm: FragmentManager,
        val mFragments: List<Fragment>
    ) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            Lo.d("jdoe", "size " + mFragments.size)
            return mFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> "Collection"
                else -> "Your music"
            }
        }
    }
}
