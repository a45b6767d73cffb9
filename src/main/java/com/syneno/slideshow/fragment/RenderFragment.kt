/*
 * Shows a rendering screen that runs a slideshow-to-video encode on a background thread and
 * reports its progress. It also fills a native ad slot in the meantime. About one second after the
 * view exists, the VideoMaker is configured and started with a Handler that receives percent
 * updates. When the encoder finishes, this fragment is its listener: it scans the output file and
 * moves on to SaveFragment. Cancelling through the dialog sets isCancel, stops the maker,
 * interrupts the worker thread and pops the fragment.
 */
package com.syneno.slideshow.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.otherads.AdmobNative
import com.otherads.FacebookNative
import com.syneno.slideshow.R
import com.syneno.slideshow.imagetovideo.OnFinishEncoderListener
import com.syneno.slideshow.imagetovideo.VideoMaker
import com.syneno.slideshow.java.Lo
import com.syneno.slideshow.java.MyDialog
import com.syneno.slideshow.java.PhotorThread
import com.syneno.slideshow.java.PhotorTool

import io.supercharge.shimmerlayout.ShimmerLayout

/**
 * The two audio flags are passed to makeVideo on every render, but editAudio receives them only
 * when isAudioVideo is true; a null mVideoMaker makes renderVideo do nothing.
 */
class RenderFragment (
    private val mVideoMaker: VideoMaker? = null,
    private val mHasTrimAudio: Boolean = false,
    private val mHasLoopAudio: Boolean = false,
    private val isAudioVideo: Boolean = false
) : MySupportFragment(), OnFinishEncoderListener {
    /**
     * Receives progress messages from makeVideo and is cleared when encoding finishes or the
     * fragment is destroyed, so queued updates stop reaching the views.
     */
    private var mMakeVideoHandler: Handler? = null
    private var threadCreateVideo: Thread? = null
    /**
     * Set before cancelRender runs, so a render still waiting on the one-second delay returns
     * early instead of starting after the user cancelled.
     */
    private var isCancel = false
    private var isStop = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_render, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadBanner()

        Glide.with(context!!)
                .load(R.drawable.giphy_slideshow)
                .into(requireView().findViewById<ImageView>(R.id.img_render))
        // Rendering starts one second after the view is created, if the screen is still there.
        PhotorThread.getInstance().runUIDelay(object : PhotorThread.IHandler {
            override fun onWork() {
                // isSafe() guards against the fragment having left the screen during the delay.
                if (isSafe()) renderVideo()
            }
        }, 1000)
        requireView().findViewById<ImageView>(R.id.btn_cancel_render).setOnClickListener {
            logger.logEvent("Waitingscreen_cancelbutton_Clicked")
            showPopupExit()
        }
    }

    /**
     * Shows a shimmering placeholder and then tries ad sources in order: AdMob first, Facebook
     * only if AdMob fails, and showInhouseAd only if Facebook also fails. Each successful path
     * hides the placeholder.
     */
    private fun loadBanner() {
        requireView().findViewById<ShimmerLayout>(R.id.shimmer_text).startShimmerAnimation()
        requireView().findViewById<LinearLayout>(R.id.layout_placeholder).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layout_ads).visibility = View.VISIBLE

        AdmobNative(activity).refreshAd(getString(R.string.Admob_Render_Native), requireView().findViewById(R.id.layout_ads), object : AdmobNative.AdmobCallback{
            override fun onAdLoaded() {
                if(isSafe()) {
                    requireView().findViewById<ShimmerLayout>(R.id.shimmer_text).stopShimmerAnimation()
                    requireView().findViewById<LinearLayout>(R.id.layout_placeholder).visibility = View.GONE
                }
            }

            // Each callback can arrive after the view is gone, so every callback checks isSafe()
            // before touching requireView().
            override fun onAdFailToLoad(eCode: String) {
                if (!isSafe()) return
                FacebookNative(activity).loadNativeAd(requireView().findViewById<LinearLayout>(R.id.layout_ads), getString(R.string.FB_Render_Native), object : FacebookNative.FacebookAdCallback{
                    override fun onAdFailToLoad(errorMessage: String?) {
                        if(isSafe()) {
                            showInhouseAd(requireView().findViewById<LinearLayout>(R.id.layout_ads), null)
                            if (requireView().findViewById<LinearLayout>(R.id.layout_ads) != null)
                                requireView().findViewById<LinearLayout>(R.id.layout_ads).visibility = View.VISIBLE
                            if (requireView().findViewById<ShimmerLayout>(R.id.shimmer_text) != null)
                                requireView().findViewById<ShimmerLayout>(R.id.shimmer_text).stopShimmerAnimation()
                            if (requireView().findViewById<LinearLayout>(R.id.layout_placeholder) != null)
                                requireView().findViewById<LinearLayout>(R.id.layout_placeholder).visibility = View.GONE
                        }
                    }

                    override fun onAdLoaded() {
                        if (!isSafe()) return
                        if (requireView().findViewById<ShimmerLayout>(R.id.shimmer_text) != null)
                            requireView().findViewById<ShimmerLayout>(R.id.shimmer_text).stopShimmerAnimation()
                        if (requireView().findViewById<LinearLayout>(R.id.layout_placeholder) != null)
                            requireView().findViewById<LinearLayout>(R.id.layout_placeholder).visibility = View.GONE
                    }
                })
            }
        })
    }
    
    /**
     * Wires this fragment as the finish listener and builds the progress Handler before the worker
     * thread starts, so no message or finish event is missed.
     */
    private fun renderVideo() {
        Lo.d("renderVideo")
        if (mVideoMaker == null || isCancel) return
        mVideoMaker!!.setOnFinishEncoderListener(this)
        mMakeVideoHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // arg1 carries the completion percentage; for example, 42 shows "42%" and sets the
                // bar to 42.
                val percent = msg.arg1
                // At 100 or above, only the label changes to the success text; the percent text
                // and bar keep their last values.
                if (percent >= 100) {
                    val textView = requireView().findViewById<TextView>(R.id.txt_text_render)
                    if (textView != null) {
                        textView.text = resources.getText(R.string.success_render)
                    }
                } else {
                    val txtPercent = requireView().findViewById<TextView>(R.id.txt_percent)
                    if (txtPercent != null) {
                        txtPercent.text = "$percent%"
                    }
                    val progressBar =
                        requireView().findViewById<ProgressBar>(R.id.progressPercentRender)
                    if (progressBar != null) {
                        progressBar.progress = percent
                    }
                }
            }
        }
        mVideoMaker!!.setContext(context!!)

        // Audio is edited here, before the thread starts, so makeVideo sees the trimmed or looped
        // track.
        if(isAudioVideo) {
            mVideoMaker!!.editAudio(mHasTrimAudio, mHasLoopAudio)
        }
        // makeVideo runs off the main thread; the Handler carries its progress back to the views.
        threadCreateVideo = Thread {
            mVideoMaker!!.makeVideo(
                mMakeVideoHandler,
                mHasTrimAudio,
                mHasLoopAudio,
                isAudioVideo)
        }
        if (threadCreateVideo != null) {
            threadCreateVideo!!.start()
        }
    }

    /**
     * Removing pending messages first means no progress update lands after completion.
     */
    override fun onFinishEncoder(path: String?) {
        if (mMakeVideoHandler != null) {
            mMakeVideoHandler!!.removeCallbacksAndMessages(null)
        }
        mMakeVideoHandler = null
        // A null path skips both the media scan and the navigation, leaving the user on this
        // screen.
        if (path == null) return
        if (context != null) {
            PhotorTool.scanFile(context, path)
        }
        // Fragment navigation must happen on the UI thread, while this callback may come from the
        // encoding thread.
        requireActivity().runOnUiThread {
            val saveFragment = SaveFragment(path, true)
            start(saveFragment)
        }
    }
    override fun onStop() {
        super.onStop()
        isStop = true
    }

    override fun onResume() {
        super.onResume()
        isStop = false
    }

    /**
     * Drops queued progress messages so none target a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mMakeVideoHandler != null) {
            mMakeVideoHandler!!.removeCallbacksAndMessages(null)
        }
        mMakeVideoHandler = null
    }

    /**
     * Returning true consumes Back, so leaving always goes through the confirmation dialog.
     */
    override fun onBackPressedSupport(): Boolean {
        showPopupExit()
        return true
    }

    private fun showPopupExit() {
        MyDialog.getInstance().showDialogConfirm(activity, R.string.do_you_want_cancel, R.string.no, R.string.yes, DialogInterface.OnClickListener { di, i -> di.dismiss() }
        ) { di, i ->
            isCancel = true
            di.dismiss()
            cancelRender()
            pop()
        }
    }

    /**
     * The maker's stop call comes before the interrupt; the thread is interrupted only while it is
     * still alive.
     */
    private fun cancelRender() {
        if (mVideoMaker != null) {
            mVideoMaker!!.stopMakerVideo()
        }
        if (threadCreateVideo != null) {
            if (threadCreateVideo!!.isAlive) {
                threadCreateVideo!!.interrupt()
            }
        }
    }
}
