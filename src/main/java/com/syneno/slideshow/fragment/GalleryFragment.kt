/*
 * Lists the saved .mp4 videos in one folder, shows them in a recycler list with share, delete and
 * play actions, and fills an ad slot with a native ad. onViewCreated asks Admob for an ad and
 * falls back to Facebook only when that fails. After the enter animation, getVideo runs readVideos
 * on a background thread into the staging list data, and onCompleted sorts it, copies it into
 * dataSourceImage and binds the list. Deleting a row removes the file first, then the row, then
 * the media store entry through scanMedia. onDestroy cancels pending background work and empties
 * both lists.
 */
package com.syneno.slideshow.fragment

import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.otherads.AdmobNativeSmall
import com.otherads.FacebookNativeSmall
import com.syneno.slideshow.R
import com.syneno.slideshow.common.AppConst
import com.syneno.slideshow.customView.recyclical.datasource.emptyDataSource
import com.syneno.slideshow.customView.recyclical.setup
import com.syneno.slideshow.java.MyDialog
import com.syneno.slideshow.java.PhotorThread
import com.syneno.slideshow.java.SharePhotorUtils
import com.syneno.slideshow.models.MyVideo
import com.syneno.slideshow.models.VideoHolder
import java.io.File
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale

class GalleryFragment : MySupportFragment() {
    /**
     * Backs the visible list: rows are added in onCompleted and removed on delete, so changes here
     * change what the recycler shows.
     */
    var dataSourceImage = emptyDataSource()
    /**
     * Staging list that readVideos fills off the main thread and onCompleted reads afterwards.
     */
    private val data = ArrayList<MyVideo>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_saved, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Admob is tried first, and Facebook is loaded only from onAdFailToLoad.
        AdmobNativeSmall(requireActivity()).refreshAd(
            getString(R.string.Admob_Studio_Native),
            requireView().findViewById(R.id.layout_ads),
            object : AdmobNativeSmall.AdmobCallback {
                override fun onAdLoaded() {}
                override fun onAdFailToLoad() {
                    // requireView and requireContext throw when the fragment has no view or
                    // context, and an ad callback may arrive after that, so nothing runs unless
                    // isSafe() holds.
                    if (!isSafe()) return
                    FacebookNativeSmall(requireContext()).loadNativeAd(
                        requireView().findViewById(R.id.layout_ads), getString(R.string.FB_Gallery_NativeBanner),
                        object : FacebookNativeSmall.FacebookAdCallback{
                            override fun onAdLoaded() {
                                if (isSafe()){
                                    // The placeholder is hidden whether the Facebook ad loads or
                                    // fails, so it never stays up once the fallback finishes.
                                    requireView().findViewById<RelativeLayout>(R.id.layout_placeholder_2).visibility = View.GONE
                                }
                            }

                            override fun onAdFailToLoad() {
                                if (isSafe()){
                                    requireView().findViewById<RelativeLayout>(R.id.layout_placeholder_2).visibility = View.GONE
                                }                            }
                        }
                    )
                }
            })
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        // Loading and the button listeners start only after the enter animation, so the list is
        // empty and the buttons do nothing until then.
        getVideo()
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            logger.logEvent("studioscreen_btnback_clicked")
            popTo(MenuFragment::class.java, false)
        }
        requireView().findViewById<ImageView>(R.id.btn_ads).setOnClickListener {
            logger.logEvent("studioscreen_btnads_clicked")
            showGift(
                requireView().findViewById<RelativeLayout>(R.id.layout_gift),
                requireView().findViewById<ImageView>(R.id.img_gift)
            )
        }
    }

    /**
     * The background callback runs doingBackground first and then onCompleted.
     */
    private fun getVideo() {
        PhotorThread.getInstance().runBackground(object : PhotorThread.IBackground {
            override fun doingBackground() {
                readVideos()
            }

            // Runs after doingBackground(). It reverses the ascending order from readVideos(), so
            // the list shows names from Z to A. Items are then appended to dataSourceImage.
            override fun onCompleted() {
                // Show videos in reverse name order
                data.sortWith { video: MyVideo, video1: MyVideo ->
                    video1.name.compareTo(
                        video.name
                    )
                }
                for (value in data) {
                    dataSourceImage.add(value)
                }

                // Binding happens only after dataSourceImage holds every item, so the list is set
                // up once with the full set.
                setupRecycleView()
            }

            override fun onCancel() {}
        })
    }

    /**
     * Collects one MyVideo per .mp4 file, with a formatted duration, date and name, and leaves
     * data sorted by name in ascending order.
     */
    private fun readVideos() {
        val folder = File(AppConst.FOLDER_Video)
        val listOfFiles = folder.listFiles()
        // When the path is not a directory, nothing is added and data stays as it was.
        if (folder.isDirectory) {
            // An empty folder returns early, so data is not sorted or changed.
            if (listOfFiles.size == 0) {
                return
            }
            for (i in listOfFiles.indices) {
                val path = listOfFiles[i].absolutePath
                var duration = 0L
                // If the metadata read throws, duration stays 0 and the row shows 00:00:00.
                try {
                    val retriever = MediaMetadataRetriever()
                    retriever.setDataSource(path)
                    duration =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            .toLong()
                    retriever.release()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // Example: 3725000 ms gives 3725 s, 1 hour, (3725 − 3600) / 60 = 2 minutes and
                // 3725 − 3720 = 5 seconds, formatted as 01:02:05.
                val seconds = duration / 1000
                val hours = seconds / 3600
                val minutes = (seconds - hours * 3600) / 60
                val sec = seconds - (hours * 3600 + minutes * 60)

                val date = Date(File(path).lastModified())
                // The Vietnamese locale gets a day-first date and every other locale a year-first
                // date.
                val format =
                    SimpleDateFormat(if (Locale.getDefault().language == "vi") "dd/MM/yyyy" else "yyyy/MM/dd", Locale.getDefault())
                val myVideo = MyVideo()
                myVideo.duration = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, sec)
                myVideo.path = path
                myVideo.timeSaveVideo = format.format(date)
                myVideo.name = listOfFiles[i].name
                // The metadata is read for every file, but only names ending in lowercase .mp4 are
                // kept.
                if (path.endsWith(".mp4")) {
                    data.add(myVideo)
                }
            }
            // Ascending order here is the input that onCompleted sorts again.
            data.sortWith { video, video1 ->
                video.name.compareTo(
                    video1.name
                )
            }


        }
    }

    private fun setupRecycleView() {

        // The safe call skips setup when rcv_video is missing, and layout_emty is registered as
        // the empty view for the data source.
        requireView().findViewById<RecyclerView>(R.id.rcv_video)?.setup {
            withEmptyView(requireView().findViewById<LinearLayout>(R.id.layout_emty))
            withLayoutManager(LinearLayoutManager(context!!))
            withDataSource(dataSourceImage)
            withItem<MyVideo, VideoHolder>(R.layout.item_video_saved) {
                // Each row gets the name, a Glide image loaded from the file path, the saved date
                // and the duration string.
                onBind(::VideoHolder) { _, item ->
                    tv_name.text = item.name
                    Glide.with(context!!).load(item.path).into(img)
                    tv_date.text = item.timeSaveVideo
                    tv_time.text = item.duration
                    btn_share.setOnClickListener {
                        SharePhotorUtils.getInstance().shareVideoMore(
                            context!!,
                            item.path
                        )
                    }
                    btn_delete.setOnClickListener {
                        MyDialog.getInstance().showDialogConfirm(
                            activity,
                            R.string.title_detele,
                            R.string.yes,
                            R.string.no,
                            { _, _ ->
                                val path = item.path
                                val fdelete = File(path)
                                // The row and the media store entry are removed only when the file
                                // delete succeeds, so a failed delete leaves the list unchanged.
                                if (fdelete.delete()) {
                                    dataSourceImage.remove(item)
                                   scanMedia(path,true)
                                }
                            }) { dialogInterface, _ -> dialogInterface.dismiss() }
                    }

                }
                // Tapping a row opens PlayVideoFragment for that video.
                onClick {
                    start(
                        PlayVideoFragment(item)
                    )
                }
            }

        }
    }

    /**
     * Scans the path, and when isDelete is true and the scanner returns a content URI, deletes
     * that URI through the content resolver so galleries stop listing the removed file.
     */
    private fun scanMedia(path: String, isDelete: Boolean) {
        MediaScannerConnection.scanFile(
            context,
            arrayOf(path), null
        ) { _, uri ->
            if (isDelete && uri != null) {
                activity?.contentResolver?.delete(uri, null, null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending background reads are cancelled before the lists are cleared, so onCompleted
        // should not refill them after teardown.
        PhotorThread.getInstance().removeAllBackgroundThreads()
        dataSourceImage.clear()
        data.clear()
    }

    /**
     * Back is always consumed: while isShowAd holds, a toast asks the user to wait, and otherwise
     * the screen returns to MenuFragment.
     */
    override fun onBackPressedSupport(): Boolean {
        if (isShowAd){
            Toast.makeText(context, getString(R.string.please_wait_a_second), Toast.LENGTH_SHORT).show()
        } else{
        popTo(MenuFragment::class.java, false)
        }
        return true
    }
}
