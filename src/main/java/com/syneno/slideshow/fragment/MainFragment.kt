/*
 * Serves as the slideshow editor screen. It loads the given image paths into the shared VideoMaker
 * and previews them by stepping a frame counter on a Handler at VideoMaker.FPS, while an optional
 * MediaPlayer plays the chosen song inside its startTime..endTime window. Changing the transition
 * or the per-image duration stops the preview, reconfigures VideoMaker and restarts from frame 0.
 * Setup waits for the enter animation, and initVideo has to run first because it fills
 * mTotalFrames and creates the frame Handler. Saving asks for storage permission, then goes
 * through interstitial ads before RenderFragment receives the trim and loop flags that
 * checkTrimAndLoop last computed.
 */
package com.syneno.slideshow.fragment

import android.Manifest
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.otherads.AdmobInter
import com.otherads.FBInter
import com.otherads.SmallBannerGGFB
import com.syneno.slideshow.R
import com.syneno.slideshow.common.AppConst
import com.syneno.slideshow.common.gone
import com.syneno.slideshow.common.hide
import com.syneno.slideshow.common.show
import com.syneno.slideshow.customView.recyclical.setup
import com.syneno.slideshow.customView.recyclical.datasource.selectableDataSourceOf
import com.syneno.slideshow.customView.recyclical.viewholder.isSelected
import com.syneno.slideshow.imagetovideo.ConvertDurationUtils
import com.syneno.slideshow.imagetovideo.Transition
import com.syneno.slideshow.imagetovideo.VideoMaker
import com.syneno.slideshow.interfaces.DownloadInterface
import com.syneno.slideshow.interfaces.MusicInterface
import com.syneno.slideshow.java.CheckInternetConnection
import com.syneno.slideshow.java.DownloadUtils
import com.syneno.slideshow.java.MyDialog
import com.syneno.slideshow.java.PhotorTool
import com.syneno.slideshow.java.ZipUtils
import com.syneno.slideshow.java.util.OnCustomClickListener
import com.syneno.slideshow.models.LocalSong
import com.syneno.slideshow.models.TimerHolder
import com.syneno.slideshow.models.TimerModel
import com.syneno.slideshow.models.TranHolder
import com.syneno.slideshow.models.TranModel

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.fragment_main.*
import org.jetbrains.anko.doAsync

/**
 * listImage may be null or empty; then VideoMaker gets no images and the frame Handler is never
 * created, so the preview never runs. The fragment is passed to MusicFragment as a MusicInterface,
 * which routes the chosen song back through chooseMusic.
 */
class MainFragment(private val listImage: ArrayList<String>? = null) : MySupportFragment(), OnCustomClickListener, MusicInterface {


    /**
     * Both pickers start with item 0 selected; currentTranIndex and currentTimerIndex track that
     * selection for each list.
     */
    private val dataSourceTran = selectableDataSourceOf(AppConst.listTran)
    private val dataSourceTimer = selectableDataSourceOf(AppConst.listTimer)
    /**
     * Both must start at 0 to match selectAt(0) in the picker setup, since onClick deselects the
     * item at the stored index.
     */
    var currentTranIndex = 0
    var currentTimerIndex = 0
    /**
     * Comes from VideoMaker.getInstance() in initVideo and stays null before that, so
     * changeTransition and setTimerForAImage return early until then.
     */
    private var mVideoMaker: VideoMaker? = null
    /**
     * Advanced by one on each preview tick, and set back to 0 by stopPreview and startPreview;
     * pausePreview keeps it, so a resume continues from the same frame.
     */
    private var mCurrentFrame = 0
    /**
     * Re-read from VideoMaker.totalFrames after every duration change; labels show mTotalFrames /
     * FPS with integer division, so a fractional second is dropped.
     */
    private var mTotalFrames: Int = 0
    /**
     * Assigned at the start of loadAdsBeforeSave, before any callback can use it.
     */
    lateinit var fbInter: FBInter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadSmallBanner()

    }

    private fun loadSmallBanner() {
        val smallBannerGGFB = SmallBannerGGFB()

        // layout_placeholder_2 is hidden whether or not the banner loads; the ?. skips the update
        // if the synthetic view is already gone.
        smallBannerGGFB.show(requireContext(),
                getString(R.string.Admob_Edit_Banner),
                getString(R.string.FB_Edit_Banner),
                requireView().findViewById(R.id.layout_ads),
                1,
                object : SmallBannerGGFB.BannerCallback {
                    override fun onLoaded(gg: String?) {
                        layout_placeholder_2?.visibility = View.GONE
                    }

                    override fun onFailToLoad(errorMessage: String?) {
                        layout_placeholder_2?.visibility = View.GONE

                    }
                })


    }

    /**
     * The order matters: initVideo sets mTotalFrames and mImagePreview, which initView reads for
     * the first seek bar position and which playSlideShow needs.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        initVideo()
        initView()
        initEvent()
        initRecyleTran()
        initRecyleTimer()
        checkDownloadMusic()
    }

    /**
     * Each album folder is checked on its own, so only the missing albums are fetched, and both
     * downloads can run at once.
     */
    private fun checkDownloadMusic() {
        if (!File(AppConst.FOLDER_Video + "album1").exists()) {
            downloadMusic()
        }
        if (!File(AppConst.FOLDER_Video + "album2").exists()) {
            downloadMusic2()
        }
    }

    /**
     * Kept so actionUnZip can tell an open MusicFragment that new songs exist; it stays null if
     * the music screen was never opened.
     */
    private var musicFragment: MusicFragment? = null


    /**
     * The download runs on a background thread; complete() starts the unzip, which looks for the
     * archive under FOLDER_TEMP_MUSIC.
     */
    private fun downloadMusic() {
        val downloadUtils = DownloadUtils()
        doAsync {
            downloadUtils.download(object : DownloadInterface {
                override fun complete() {
                    actionUnZip("album1.zip")
                }
            }, "album1.zip", "https://files.example/slideshow_video/album1.zip")
        }
    }

    /**
     * Same flow as downloadMusic, for the second album.
     */
    private fun downloadMusic2() {
        val downloadUtils = DownloadUtils()
        doAsync {
            downloadUtils.download(object : DownloadInterface {
                override fun complete() {
                    actionUnZip("album2.zip")
                }
            }, "album2.zip", "https://files.example/slideshow_video/album2.zip")
        }
    }


    /**
     * Runs on a further background thread and scans each extracted file so it becomes visible to
     * media queries, then notifies musicFragment; context!! needs the fragment to be attached.
     */
    internal fun actionUnZip(name: String) {
        doAsync {
            val listFile = unzipFile(name)
            listFile?.forEach {
                PhotorTool.scanFile(context!!, it.absolutePath)
            }
            musicFragment?.downloadMusicSuccess()
        }
    }

    /**
     * Returns null when the archive is absent, so nothing is scanned, but actionUnZip still
     * notifies musicFragment.
     */
    private fun unzipFile(name: String): List<File>? {
        val file = File(AppConst.FOLDER_TEMP_MUSIC + name)
        return if (file.exists()) {
            ZipUtils.unzipFile(file, File(AppConst.FOLDER_Video))
        } else null
    }


    /**
     * Tapping the item that is already current does nothing. Otherwise the transition is applied,
     * toggleSelection marks the new item, and deselectAt clears the old one; deselectAt has to run
     * before currentTranIndex is overwritten, or it would clear the new item.
     */
    private fun initRecyleTran() {
        dataSourceTran.selectAt(0)
        recycle_tran.setup {
            withDataSource(dataSourceTran)
            withLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
            withItem<TranModel, TranHolder>(R.layout.item_trans) {
                // Only the label's colours mark the selected transition; its thumbnail is loaded
                // with Glide every time it is bound.
                onBind(::TranHolder) { _, item ->
                    Glide.with(context!!).load(item.image).into(this.img_trans)
                    this.txt_trans.text = item.name
                    if (isSelected()) {
                        this.txt_trans.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        this.txt_trans.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.red_300))
                    } else {
                        this.txt_trans.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey_800))
                        this.txt_trans.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))

                    }
                }
                onClick { index ->
                    if (currentTranIndex == index) {
                        return@onClick
                    }
                    changeTransition(item)
                    toggleSelection()
                    dataSourceTran.deselectAt(currentTranIndex)
                    currentTranIndex = index
                }

            }

        }
    }


    /**
     * The preview stops before VideoMaker changes, so no frame is drawn mid-change. RANDOM is
     * matched by reference, and restartPreview replays from frame 0 with the new effect.
     */
    internal fun changeTransition(tranModel: TranModel) {
        if (mVideoMaker == null) return
        stopPreview()
        if (tranModel.type === Transition.RANDOM) {
            mVideoMaker?.setRandomTransition()
        } else
            mVideoMaker?.setTransition(tranModel.type)
        restartPreview()
    }

    /**
     * Same selection pattern as the transition picker, keyed on currentTimerIndex.
     */
    private fun initRecyleTimer() {
        dataSourceTimer.selectAt(0)
        recycle_timer.setup {
            withDataSource(dataSourceTimer)
            withLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
            withItem<TimerModel, TimerHolder>(R.layout.item_timer) {
                onBind(::TimerHolder) { _, item ->
                    this.txt_second.text = "${item.time}s"
                    if (isSelected()) {
                        this.txt_second.setBackgroundResource(R.drawable.background_second)
                    } else {
                        this.txt_second.setBackgroundResource(R.color.trans)
                    }
                }
                onClick { index ->
                    if (currentTimerIndex == index) {
                        return@onClick
                    }
                    setTimerForAImage(item.time)
                    toggleSelection()
                    dataSourceTimer.deselectAt(currentTimerIndex)
                    currentTimerIndex = index
                }

            }

        }
    }

    /**
     * setDuration recomputes the frame count for the new per-image time, so mTotalFrames and the
     * duration label are refreshed before the preview restarts from frame 0.
     */
    internal fun setTimerForAImage(time: Int) {

        if (mVideoMaker == null) return
        stopPreview()
        mVideoMaker?.setDuration(time, true, true)
        mTotalFrames = mVideoMaker!!.totalFrames
        mTvDuration.text = ConvertDurationUtils.convertDurationText(mTotalFrames / VideoMaker.FPS)
        restartPreview()
    }

    /**
     * Removes every pending frame callback, so the loop halts on the current frame. pause() throws
     * IllegalStateException when the player has no prepared song, which is swallowed here.
     */
    private fun pausePreview() {
        isPlay = false
        mImagePreview?.removeCallbacksAndMessages(null)
        try {
            mAudioPreview?.pause()
        } catch (e: IllegalStateException) {

        }
        mImgControl.show()
    }


    /**
     * Applies the current volume and looping again before start(), then reposts the frame loop
     * from mCurrentFrame; start() on a player with no song throws and is ignored.
     */
    private fun resumePreview() {
        isPlay = true
        try {
            mAudioPreview?.setVolume(mVolume, mVolume)
            mAudioPreview?.setLooping(true)
            mAudioPreview?.start()

        } catch (e: IllegalStateException) {

        }
        playSlideShow()
        mImgControl.hide()

    }

    private var mIsPreviewStopping: Boolean = false
    private var mImagePreview: Handler? = null
    /**
     * Checked by the frame loop; once it is false, the next tick restarts the preview instead of
     * advancing.
     */
    private var mIsImagePreviewing: Boolean = false
    private fun initEvent() {
        imgBack.setOnClickListener {
            logger.logEvent("editorscreen_btnback_clicked")
            showPopupExit()
        }

        // These four controls report taps through OnCustomClick rather than through their own
        // click listeners.
        PhotorTool.clickScaleView(layout_tran, this)
        PhotorTool.clickScaleView(layout_music, this)
        PhotorTool.clickScaleView(layout_timer, this)
        PhotorTool.clickScaleView(btn_save, this)
        layout_empty_song.setOnClickListener {
            clickAddMusic()
        }
        // Clearing mCurrentSongPath and isAudioVideo means startPreview sets no data source and
        // RenderFragment is told the video has no added audio.
        btn_delete_music.setOnClickListener {
            logger.logEvent("editorscreen_btndeletesong_clicked")
            isAudioVideo = false
            mCurrentSongPath = null
            layout_empty_song.show()
            layout_has_music.gone()
            restartPreview()
        }
        txt_song_name.setOnClickListener {
            clickAddMusic()
        }
        // A tap on the preview toggles between pause and resume based on isPlay.
        mCustomPreviewView.setOnClickListener {
            if (isPlay) {
                pausePreview()
            } else {
                resumePreview()
            }

        }
    }

    /**
     * The preview is paused before MusicFragment opens; that screen gets this fragment and returns
     * its choice through chooseMusic.
     */
    private fun clickAddMusic() {
        logger.logEvent("editorscreen_btnaddsong_clicked")
        pausePreview()
        musicFragment = MusicFragment(this)
        start(musicFragment!!)
    }

    /**
     * VideoMaker needs its context before images are added. The early return for no images leaves
     * mImagePreview null, so playSlideShow never posts frames.
     */
    private fun initVideo() {
        mVideoMaker = VideoMaker.getInstance()
        mVideoMaker?.context = context!!
        if (listImage == null || listImage.isEmpty()) return
        mVideoMaker?.addImages(listImage)
        mVideoMaker?.setTransition(Transition.RANDOM)
        mCustomPreviewView.setVideoMaker(mVideoMaker)
        mVideoMaker?.setDuration(VideoMaker.DURATION_IMAGE, true, false)
        mTotalFrames = mVideoMaker!!.totalFrames
        mTvDuration.text = ConvertDurationUtils.convertDurationText(mTotalFrames / VideoMaker.FPS)
        // A Handler built with no arguments uses the current thread's Looper, here the main
        // thread, so frames are drawn on the UI thread.
        mImagePreview = Handler()
        playSlideShow()

    }


    private var mAudioPreview: MediaPlayer? = null
    private var mCurrentSongPath: String? = null
    private var mHasTrimAudio: Boolean = false
    private var mHasLoopAudio: Boolean = false
    private var isAudioVideo: Boolean = false
    /**
     * startTime and endTime are seconds in the song; they are multiplied by 1000 for MediaPlayer
     * positions and by FPS for frame counts.
     */
    private var startTime: Int = 0
    private var endTime: Int = 0
    private var mVolume: Float = 1f
    /**
     * Compared with endTime in checkTrimAndLoop, and replaced by the song's duration in
     * chooseMusic.
     */
    private var mAudioDuration = 500
    /**
     * True at start because initVideo begins playback right away.
     */
    private var isPlay = true

    /**
     * Slider progress 0..100 becomes a volume of 0..1; for example 35 gives 0.35. It is also
     * copied to the static VideoMaker.VOLUME so rendering uses the same level.
     */
    private fun initView() {
        seekbar_volume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    mVolume = progress * 1f
                    mVolume = mVolume / 100
                    VideoMaker.VOLUME = mVolume
                    mAudioPreview?.setVolume(mVolume, mVolume)
                    if (mVolume == 0f) {
                        img_volume.setImageResource(R.drawable.ic_sound_off)
                    } else {
                        img_volume.setImageResource(R.drawable.ic_sound_on)
                        logger.logEvent("editorscreen_btnsoundon_clicked")
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        // Integer division; with no images mTotalFrames is 0 and the bar stays at 0.
        if (mTotalFrames > 0) mSeekBar.progress = mCurrentFrame * 100 / mTotalFrames
        // Dragging maps a percentage to a frame; for example progress 50 with 200 frames gives
        // frame 100, and the label shows 100 / FPS seconds.
        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {

                    pausePreview()

                    mCurrentFrame = progress * mTotalFrames / 100

                    mTvTimeControl.text = ConvertDurationUtils.convertDurationText(mCurrentFrame / VideoMaker.FPS)
                    mCustomPreviewView?.previewAtFrame(mCurrentFrame)
                    // With no song the player is idle, and pause or seekTo would throw.
                    if (mCurrentSongPath == null) return
                    if (mAudioPreview != null) {
                        mAudioPreview?.pause()
                        // If the player is already past the trim end, it is sent back to the trim
                        // start.
                        if (mAudioPreview!!.currentPosition >= endTime * 1000) mAudioPreview?.seekTo(startTime * 1000)
                        else if (mIsImagePreviewing && mAudioPreview!!.isPlaying) {
                            val myTime = 1.0f * mCurrentFrame / VideoMaker.FPS * 1000
                            val seekTime = myTime % ((endTime - startTime) * 1000) + startTime * 1000
                            mAudioPreview!!.seekTo(seekTime.toInt())
                        }
                    }
                    // The frame's time is wrapped into the trim window; for example startTime 10,
                    // endTime 40 and a frame at 45 s give 45000 % 30000 + 10000 = 25000 ms.
                    val myTime = 1.0f * mCurrentFrame / VideoMaker.FPS * 1000
                    val seekTime = myTime % ((endTime - startTime) * 1000) + startTime * 1000
                    mAudioPreview?.seekTo(seekTime.toInt())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Lifting the finger resumes both image and audio playback from the dragged position.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                resumePreview()
            }
        })
    }

    private fun playSlideShow() {
        if (mImagePreview != null) {
            // One frame loop at a time: a resume while playing would otherwise start a second one.
            mImagePreview!!.removeCallbacksAndMessages(null)
            // The first tick runs on the next Looper pass, not inline.
            mImagePreview!!.post(runnablePreview(mImagePreview!!))
        }
    }

    /**
     * Each tick draws mCurrentFrame, moves the seek bar and time label, then advances the counter.
     * After the last frame, or once previewing is switched off, it calls restartPreview, which
     * resets to frame 0 and posts a new loop instead of reposting this one.
     */
    private fun runnablePreview(handler: Handler): Runnable {
        // delay between frames at 20 frames per second
        val frameDelay = 1000 / VideoMaker.FPS
        return object : Runnable {
            override fun run() {
                if (mCurrentFrame >= mTotalFrames || !mIsImagePreviewing) {
                    restartPreview()
                } else handler.postDelayed(this, frameDelay.toLong())
                mSeekBar?.progress = mCurrentFrame * 100 / mTotalFrames
                mTvTimeControl?.text = ConvertDurationUtils.convertDurationText(mCurrentFrame / VideoMaker.FPS)
                mCustomPreviewView?.previewAtFrame(mCurrentFrame)
                mCurrentFrame++
            }
        }
    }

    /**
     * Pausing here stops the frame loop and the audio while the screen is hidden, and keeps the
     * current frame.
     */
    override fun onStop() {
        super.onStop()
        pausePreview()
    }

    /**
     * DURATION_IMAGE is static, so it is reset to 1f for the next editor, which passes it to
     * setDuration. The shared VideoMaker and the player are released here.
     */
    override fun onDestroy() {
        super.onDestroy()
        VideoMaker.DURATION_IMAGE = 1f

        stopPreview()
        mVideoMaker?.release()
        mAudioPreview?.release()
    }

    private fun restartPreview() {
        stopPreview()
        startPreview()
    }

    /**
     * reset() returns the player to its idle state, which setDataSource needs after an earlier
     * song or stop(). Trim parameters are recomputed and sent to VideoMaker before the frame loop
     * restarts from 0.
     */
    private fun startPreview() {
        try {
            mAudioPreview?.reset()
        } catch (e: IllegalStateException) {

        }
        try {
            checkTrimAndLoop()
            mVideoMaker?.setParamsTrimAudio(startTime, endTime)
            mIsImagePreviewing = true
            mIsPreviewStopping = false
            isPlay = true

            mCurrentFrame = 0
            mTotalFrames = mVideoMaker!!.totalFrames
            playSlideShow()
            mImgControl.visibility = View.INVISIBLE
            // One player is created lazily and reused for every restart.
            if (mAudioPreview == null) mAudioPreview = MediaPlayer()
            if (mAudioPreview != null && mCurrentSongPath != null) {
                mAudioPreview?.setDataSource(mCurrentSongPath)
                // prepare() is synchronous, so the song is decoded on the calling thread before
                // playback starts at startTime.
                mAudioPreview?.prepare()
                mAudioPreview?.isLooping = true
                mAudioPreview?.seekTo(startTime * 1000)
                mAudioPreview?.setVolume(mVolume, mVolume)
                mAudioPreview?.start()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * If the trim window, in frames, exceeds the video's frames, endTime is widened to the whole
     * song and no loop is needed; otherwise the loop flag is set. The song counts as untrimmed
     * only when startTime is 0 and endTime equals the song duration or reaches
     * VideoMaker.totalDuration; for example start 0 with end 15 against a total of 12 is
     * untrimmed.
     */
    private fun checkTrimAndLoop() {

        if ((endTime - startTime) * VideoMaker.FPS > mVideoMaker!!.totalFrames) {
            endTime = mAudioDuration
            mHasLoopAudio = false
        } else mHasLoopAudio = true
        mHasTrimAudio = !(if (startTime == 0) if (endTime == mAudioDuration) true else endTime.toFloat() >= mVideoMaker!!.totalDuration else false)
    }

    /**
     * Resets to frame 0 and puts the total duration in the time label. stop() leaves the player in
     * a stopped state, which is why startPreview calls reset() before reuse.
     */
    private fun stopPreview() {

        mCurrentFrame = 0
        mTvTimeControl?.text = mVideoMaker?.totalFrames?.div(VideoMaker.FPS)?.let { ConvertDurationUtils.convertDurationText(it) }

        try {
            mAudioPreview?.stop()
        } catch (e: IllegalStateException) {

        }
        mImagePreview?.removeCallbacksAndMessages(null)
        mIsImagePreviewing = false
        mIsPreviewStopping = true
        mImgControl?.visibility = View.VISIBLE
    }

    /**
     * Only one bottom panel is visible at a time; OnCustomClick clears all highlights before this
     * marks the chosen tab.
     */
    private fun clickTran() {
        layoutChose(img_tran, txt_tran)

        recycle_tran.show()
        layout_change_timer.gone()
        layout_add_music.gone()
    }

    private fun clickTimer() {
        layoutChose(img_timer, txt_timer)
        recycle_tran.gone()
        layout_change_timer.show()
        layout_add_music.gone()
    }

    private fun clickMusic() {
        layoutChose(img_music, txt_music)
        recycle_tran.gone()
        layout_change_timer.gone()
        layout_add_music.show()

    }

    /**
     * Tints the icon and label of the active tab with the same highlight colour.
     */
    private fun layoutChose(img: ImageView, txt: TextView) {
        img.setColorFilter(ContextCompat.getColor(requireContext(), R.color.red_300))
        txt.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_300))
    }

    private fun disableAllView() {
        img_tran.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white))
        img_timer.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white))
        img_music.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white))
        txt_tran.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        txt_music.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        txt_timer.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
    }


    /**
     * Called by MusicFragment with the trim window in seconds. The song path also goes to
     * VideoMaker for rendering, and restartPreview loads the new file into the player.
     */
    override fun chooseMusic(music: LocalSong, start: Int, end: Int) {
        isAudioVideo = true
        layout_empty_song.gone()
        layout_has_music.show()
        txt_song_name.text = music.songTitle
        mCurrentSongPath = music.songData
        mVideoMaker?.addAudio(mCurrentSongPath)
        this.startTime = start
        this.endTime = end
        mAudioDuration = music.duration
        // The rendered video uses the volume that the slider shows.
        VideoMaker.VOLUME = mVolume
        restartPreview()
    }


    /**
     * Closes the wait dialog and passes RenderFragment the shared VideoMaker plus the flags
     * computed at the last startPreview.
     */
    internal fun saveVideo() {
        hideDialog()
        if (mVideoMaker == null) return
        val renderFragment = RenderFragment(
                mVideoMaker!!,
                mHasTrimAudio,
                mHasLoopAudio,
                isAudioVideo
        )
        start(renderFragment)
    }

    /**
     * The preview stops first so saving starts from a quiet state. If permission is denied,
     * nothing happens and the user stays on the editor.
     */
    private fun clickSaveVideo() {

        stopPreview()
        if (PhotorTool.checkHasPermission(activity!!)) {
            loadAdsBeforeSave()
        } else TedPermission.with(context)
                .setPermissionListener(object : PermissionListener {
                    override fun onPermissionGranted() {

                        loadAdsBeforeSave()
                    }

                    override fun onPermissionDenied(deniedPermissions: List<String>) {

                    }
                })
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check()

    }

    /**
     * Offline, the video is saved at once. Online, a wait dialog opens and AdmobInter is tried; if
     * it fails, FBInter is tried. Whichever ad shows triggers saveVideo 500 ms later, a failed
     * FBInter saves at once, and closing an ad only hides the dialog.
     */
    private fun loadAdsBeforeSave() {
        fbInter = FBInter()
        val mHandler = Handler()
        CheckInternetConnection().runToCheckInternet(requireActivity(), object : CheckInternetConnection.InternetCallback {
            override fun onInernetAvailable() {
                showDialog(R.string.please_wait_to_save)
                val admobInter = AdmobInter()
                admobInter.init(context,
                        getString(R.string.admob_app_id),
                        getString(R.string.Admob_SaveVideo_Interstitial),
                        object : AdmobInter.AdCloseListener {
                            override fun onAdClosed() {
                                // execute this code after the ad is displayed and closed
                                hideDialog()
                            }

                            override fun onAdFailToLoad(code: Int) {
                                fbInter.showAds(requireContext(),
                                        getString(R.string.FB_SaveVideo_Interstitial),
                                        object : FBInter.AdCloseListener {
                                            override fun onAdClosed() {
                                                // execute this code after the ad is displayed and closed
                                                hideDialog()
                                            }

                                            override fun onAdFailToLoad(code: String?) {
                                                // execute this code after the ad failed to load
                                                saveVideo()
                                            }

                                            override fun onAdShow() {
                                                // execute this code after the ad is displayed
                                                mHandler.postDelayed({
                                                    saveVideo()
                                                }, 500)
                                            }
                                        })
                            }

                            override fun onAdShow() {
                                mHandler.postDelayed({
                                    saveVideo()
                                }, 500)
                            }
                        })
            }

            override fun onInternetDisconnected() {
                saveVideo()
            }
        })

    }

    /**
     * Back always returns true, so the only way out is the OK choice in showPopupExit.
     */
    override fun onBackPressedSupport(): Boolean {
        showPopupExit()
        return true
    }

    /**
     * Both listeners dismiss the dialog; only the second one also pops this fragment.
     */
    private fun showPopupExit() {
        MyDialog.getInstance().showDialogConfirm(activity,
                R.string.finish_edit,
                R.string.cancel,
                R.string.ok,
                DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                }, DialogInterface.OnClickListener { di, _ ->
            di.dismiss()
            pop()
        })

    }

    /**
     * disableAllView runs for every routed tap, including save, so the tab highlight is cleared
     * before any branch runs.
     */
    override fun OnCustomClick(v: View?, event: MotionEvent?) {
        disableAllView()
        when (v?.id) {
            R.id.layout_tran -> {
                logger.logEvent("editorscreen_btntrans_clicked")
                clickTran()
            }
            R.id.layout_timer -> {
                logger.logEvent("editorscreen_btntimer_clicked")
                clickTimer()
            }
            R.id.layout_music -> {
                logger.logEvent("editorscreen_btnmusic_clicked")
                clickMusic()
            }
            R.id.btn_save -> {
                logger.logEvent("editorscreen_btnsave_clicked")
                clickSaveVideo()
            }
            else -> {

            }
        }
    }
}
