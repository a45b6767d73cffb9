/*
 * Settings screen that shows a native ad, lets the user cycle the video output quality and shows
 * the app version. It routes taps to feedback, store, policy and gift actions. The ad request
 * tries AdMob first, then Facebook on failure, then an in-house ad, and each success swaps the
 * shimmer placeholder for the ad. Quality is read from preferences under "Key_Size" when the view
 * is created and written back in onStop. Back, from the button or the system, is refused with a
 * toast while the shared isShowAd flag is set.
 */
package com.syneno.slideshow.fragment

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.otherads.AdmobNative
import com.otherads.FacebookNative
import com.syneno.slideshow.R
import com.syneno.slideshow.common.AppConst
import com.syneno.slideshow.java.PhotorSharePreUtils
import com.syneno.slideshow.java.PhotorTool
import io.supercharge.shimmerlayout.ShimmerLayout

class LeftMenuFragment : MySupportFragment(), View.OnClickListener {
    /**
     * Current output height in pixels; only 480, 720 and 1080 are cycled, and the value reaches
     * preferences only in onStop.
     */
    private var quality = 720

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_left_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag lives in MySupportFragment and is shared, so it is reset here to let back work
        // when this screen opens.
        MySupportFragment.isShowAd = false
        // Needs the view to exist, which is why it runs in onViewCreated rather than onCreateView.
        loadBanner()
        view.findViewById<LinearLayout>(R.id.layout_video_quality).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.layout_feedback).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.layout_policy).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.layout_rate).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.layout_update).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.btn_ads).setOnClickListener(this)
        // Falls back to 720 when nothing has been stored yet.
        quality = PhotorSharePreUtils.getInt("Key_Size", 720)
        val txtQuality = view.findViewById<TextView>(R.id.txt_quality)
        txtQuality.text = "${quality}P"
        view.findViewById<ImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                logger.logEvent("settingscreen_backbutton_clicked")
                if (MySupportFragment.isShowAd) {
                    Toast.makeText(context, getString(R.string.please_wait_a_second), Toast.LENGTH_SHORT).show()
                } else {
                    pop()
                }
            }
        })
        val txtVersion = view.findViewById<TextView>(R.id.version_name)
        getVersionName(txtVersion)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the tap is ignored.
        val id = v?.id
        if (id == R.id.layout_video_quality) {
            logger.logEvent("settingscreen_videooutput_clicked")
            clickQuality()
        } else if (id == R.id.layout_feedback) {
            logger.logEvent("settingscreen_feedbackbtn_clicked")
            clickFeedback()
        } else if (id == R.id.layout_update) {
            logger.logEvent("settingscreen_checkupdatebtn_clicked")
            clickUpdate()
        } else if (id == R.id.layout_rate) {
            logger.logEvent("settingscreen_likeappbtn_clicked")
            clickRate()
        } else if (id == R.id.layout_policy) {
            logger.logEvent("settingscreen_policybutton_clicked")
            clickPolicy()
        } else if (id == R.id.btn_ads) {
            logger.logEvent("settingscreen_adsbutton_clicked")
            // The gift views are looked up on each tap rather than kept in fields.
            val layoutGift = requireView().findViewById<RelativeLayout>(R.id.layout_gift)
            val imgGift = requireView().findViewById<ImageView>(R.id.img_gift)
            showGift(layoutGift, imgGift)
        }
    }

    private fun clickQuality() {
        // Steps 480 to 720, 720 to 1080 and 1080 back to 480; any other stored value, such as 360,
        // matches no branch and stays as it is.
        when (quality) {
            480 -> {
                quality = 720
            }
            720 -> {
                quality = 1080
            }
            1080 -> {
                quality = 480
            }
        }
        requireView().findViewById<TextView>(R.id.txt_quality).text = "${quality}P"
    }

    override fun onStop() {
        super.onStop()
        // Written on every stop, even when the value did not change.
        PhotorSharePreUtils.putInt("Key_Size", quality)
    }

    private fun clickFeedback() {
        PhotorTool.sendEmailMoree(
            context,
            arrayOf(AppConst.EMAIL_FEEDBACK),
            "Feedback to Slide Show",
            ""
        )
    }

    private fun clickUpdate() {
        // Update and rate both open the store page for this app's own package.
        PhotorTool.openMarket(context!!, context?.packageName)
    }

    private fun clickRate() {
        PhotorTool.openMarket(context, context!!.packageName)
    }

    private fun clickPolicy() {
        start(PolicyFragment())
    }

    private fun loadBanner() {
        // The placeholder and the ad container are shown before the request; every success path
        // then stops the shimmer and hides the placeholder.
        requireView().findViewById<ShimmerLayout>(R.id.shimmer_text).startShimmerAnimation()
        requireView().findViewById<LinearLayout>(R.id.layout_placeholder).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layout_ads).visibility = View.VISIBLE
        AdmobNative(activity).refreshAd(
            getString(R.string.Admob_SaveAndShare_Native),
            requireView().findViewById<LinearLayout>(R.id.layout_ads),
            object : AdmobNative.AdmobCallback {
                override fun onAdLoaded() {
                    // The ad can answer after the user has left; requireView would then throw.
                    if (!isSafe()) return
                    requireView().findViewById<ShimmerLayout>(R.id.shimmer_text)?.stopShimmerAnimation()
                    requireView().findViewById<LinearLayout>(R.id.layout_placeholder)?.visibility = View.GONE
                }

                override fun onAdFailToLoad(eCode: String) {
                    if (!isSafe()) return
                    // Fall back to a Facebook native ad, then to the in-house ad
                    FacebookNative(activity).loadNativeAd(
                        requireView().findViewById<LinearLayout>(R.id.layout_ads),
                        getString(R.string.FB_SaveAndShare_Native),
                        object : FacebookNative.FacebookAdCallback {
                            // Reached only when both AdMob and Facebook have failed. The in-house
                            // ad then fills the same container, which is made visible, and the
                            // placeholder is cleared as in the success paths.
                            override fun onAdFailToLoad(errorMessage: String?) {
                                if (isSafe()) {
                                    showInhouseAd(requireView().findViewById<LinearLayout>(R.id.layout_ads), null)
                                    requireView().findViewById<LinearLayout>(R.id.layout_ads).visibility = View.VISIBLE
                                    requireView().findViewById<ShimmerLayout>(R.id.shimmer_text).stopShimmerAnimation()
                                    requireView().findViewById<LinearLayout>(R.id.layout_placeholder).visibility = View.GONE
                                }
                            }

                            override fun onAdLoaded() {
                                if (!isSafe()) return
                                requireView().findViewById<ShimmerLayout>(R.id.shimmer_text)?.stopShimmerAnimation()
                                requireView().findViewById<LinearLayout>(R.id.layout_placeholder)?.visibility =
                                    View.GONE
                            }
                        })
                }
            })
    }

    /**
     * Always returns true, so the back event is consumed whether the fragment pops or not.
     */
    override fun onBackPressedSupport(): Boolean {
        if (MySupportFragment.isShowAd) {
            Toast.makeText(context, getString(R.string.please_wait_a_second), Toast.LENGTH_SHORT).show()
        } else {
            pop()
        }
        return true
    }

    internal fun getVersionName(versionName: TextView) {
        try {
            // The label reads "Version " followed by the package's versionName; if the package is
            // not found, the error is only logged and the label stays unchanged.
            val manager = context!!.packageManager
            val info = manager.getPackageInfo(context!!.packageName, 0)
            versionName.text = "Version " + info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }
}
