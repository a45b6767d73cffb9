/*
 * Shows a saved video file and lets the user share it or move on. On view creation the file path
 * is shown as text and loaded into a looping BetterVideoPlayer, an ad slot is filled through a
 * fallback chain (Admob native, then Facebook native, then the in-house ad) behind a shimmer
 * placeholder, and the click handlers are wired. Five share buttons route through OnCustomClick,
 * which maps each button id to an app package name and passes it with the path to
 * SharePhotorUtils. The player is paused when the fragment is hidden or paused, and released in
 * onDestroy.
 */
package com.syneno.slideshow.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.halilibo.bvpkotlin.BetterVideoPlayer
import com.otherads.AdmobNative
import com.otherads.FacebookNative
import com.syneno.slideshow.R
import com.syneno.slideshow.java.PhotorTool
import com.syneno.slideshow.java.SharePhotorUtils
import com.syneno.slideshow.java.util.OnCustomClickListener

import io.supercharge.shimmerlayout.ShimmerLayout

import java.io.File

/**
 * videoUrl is a filesystem path, used both as the player source and as the file handed to the
 * share helper; isAdShow only decides whether playback starts on its own.
 */
class SaveFragment(private val videoUrl: String = "", private val isAdShow: Boolean = false) : MySupportFragment(), OnCustomClickListener {

    private var isAdShowNew = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_save, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadBanner()

        // The text_save_to string is a format pattern that receives the video path as its
        // argument.
        requireView().findViewById<TextView>(R.id.txt_path).text = String.format(getString(R.string.text_save_to), videoUrl)

        requireView().findViewById<BetterVideoPlayer>(R.id.player)?.source = Uri.fromFile(File(videoUrl))

        requireView().findViewById<BetterVideoPlayer>(R.id.player)?.setBottomProgressBarVisibility(true)
        requireView().findViewById<BetterVideoPlayer>(R.id.player)?.setHideControlsOnPlay(true)

        // With isAdShow true the video loads but waits for the user to press play; otherwise it
        // starts as soon as it is ready.
        if (isAdShow) {
            requireView().findViewById<BetterVideoPlayer>(R.id.player)?.autoPlay = false
        } else {
            requireView().findViewById<BetterVideoPlayer>(R.id.player)?.autoPlay = true
        }
        requireView().findViewById<BetterVideoPlayer>(R.id.player)?.isLoop = true
        // Listeners are attached only here, after the view exists, because initEvent looks every
        // control up through requireView.
        initEvent()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only hiding pauses playback; showing the fragment again does not resume it.
        if (hidden) {
            requireView().findViewById<BetterVideoPlayer>(R.id.player)?.pause()
        }
    }

    /**
     * The placeholder and shimmer stay visible until some ad source reports success or the last
     * fallback runs; every success path stops the shimmer and hides the placeholder, while
     * layout_ads_save itself stays visible.
     */
    private fun loadBanner() {
        requireView().findViewById<ShimmerLayout>(R.id.shimmer_text).startShimmerAnimation()
        requireView().findViewById<LinearLayout>(R.id.layout_placeholder).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layout_ads_save).visibility =
            View.VISIBLE
        AdmobNative(activity).refreshAd(getString(R.string.Admob_SaveAndShare_Native),
            requireView().findViewById(R.id.layout_ads_save),
            object : AdmobNative.AdmobCallback {
                override fun onAdLoaded() {
                    // Ad callbacks can arrive after the view is gone, and requireView throws in
                    // that case, so each callback first returns when isSafe() is false.
                    if (!isSafe()) return
                    requireView().findViewById<ShimmerLayout>(R.id.shimmer_text)
                        ?.stopShimmerAnimation()
                    requireView().findViewById<LinearLayout>(R.id.layout_placeholder)?.visibility =
                        View.GONE
                }

                // An Admob failure loads a Facebook native ad into the same layout_ads_save
                // container.
                override fun onAdFailToLoad(eCode: String) {
                    if (!isSafe()) return
                    // Fall back to a Facebook native ad, then to the in-house ad
                    FacebookNative(activity).loadNativeAd(requireView().findViewById(R.id.layout_ads_save),
                        getString(R.string.FB_SaveAndShare_Native),
                        object : FacebookNative.FacebookAdCallback {
                            // When Facebook also fails, the in-house ad fills the container and
                            // the placeholder is removed the same way as on success.
                            override fun onAdFailToLoad(errorMessage: String?) {
                                if (isSafe()) {
                                    showInhouseAd(requireView().findViewById(R.id.layout_ads_save), null)
                                    requireView().findViewById<LinearLayout>(R.id.layout_ads_save).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<ShimmerLayout>(R.id.shimmer_text)
                                        .stopShimmerAnimation()
                                    requireView().findViewById<LinearLayout>(R.id.layout_placeholder).visibility =
                                        View.GONE
                                }
                            }

                            override fun onAdLoaded() {
                                if (!isSafe()) return
                                requireView().findViewById<ShimmerLayout>(R.id.shimmer_text)
                                    ?.stopShimmerAnimation()
                                requireView().findViewById<LinearLayout>(R.id.layout_placeholder)?.visibility =
                                    View.GONE
                            }
                        })
                }
            })
    }

    private fun initEvent() {
        requireView().findViewById<TextView>(R.id.txt_edit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                logger.logEvent("sharescreen_editbutton_clicked")
                start(GalleryFragment())
            }
        })

        requireView().findViewById<TextView>(R.id.txt_home).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                logger.logEvent("sharescreen_editbutton_clicked")
                popTo(MenuFragment::class.java, false)
            }
        })

        // The share buttons take this fragment as the listener, so their clicks arrive in
        // OnCustomClick rather than through setOnClickListener.
        PhotorTool.clickScaleView(requireView().findViewById(R.id.btn_fb), this)
        PhotorTool.clickScaleView(requireView().findViewById(R.id.btn_insta), this)
        PhotorTool.clickScaleView(requireView().findViewById(R.id.btn_whatapp), this)
        PhotorTool.clickScaleView(requireView().findViewById(R.id.btn_yt), this)
        PhotorTool.clickScaleView(requireView().findViewById(R.id.btn_twitter), this)
    }

    /**
     * Returning true consumes the back press; the user goes to MenuFragment instead of the
     * previous screen.
     */
    override fun onBackPressedSupport(): Boolean {
        popTo(MenuFragment::class.java, false)
        return true
    }

    override fun OnCustomClick(v: View?, event: MotionEvent?) {

        // Each id maps to one target app package; a null view or any other id matches no branch
        // and nothing is shared.
        when (v?.id) {
            R.id.btn_whatapp -> {
                logger.logEvent("sharescreen_whatsappicon_clicked")
                shareVideo("com.whatsapp")
            }
            R.id.btn_yt -> {
                logger.logEvent("sharescreen_youtubeicon_clicked")
                shareVideo("com.google.android.youtube")
            }
            R.id.btn_fb -> {
                logger.logEvent("sharescreen_facebookicon_clicked")
                shareVideo("com.facebook.katana")
            }
            R.id.btn_twitter -> {
                logger.logEvent("sharescreen_twittericon_clicked")
                shareVideo("com.twitter.android")
            }
            R.id.btn_insta -> {
                logger.logEvent("sharescreen_instaicon_clicked")
                shareVideo("com.instagram.android")
            }
        }
    }

    private fun shareVideo(name: String) {
        SharePhotorUtils.getInstance().shareVideoApplication(context, name, videoUrl)
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<BetterVideoPlayer>(R.id.player)?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The nullable view is used here instead of requireView, so no exception is thrown when
        // the fragment has no view at this point.
        view?.findViewById<BetterVideoPlayer>(R.id.player)?.release()

    }
}
