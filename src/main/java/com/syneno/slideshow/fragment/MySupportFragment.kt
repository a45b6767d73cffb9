/*
 * Gives each screen one non-cancelable wait dialog and an ad view whose show and click events go
 * through EventLogger before the caller's callback. It also runs an interstitial flow that is
 * tracked by a flag shared with every screen. onPause and onResume reach only the ad built by the
 * latest showInhouseAd call. isShowAd and giftInit live in the companion object, so they hold
 * across all fragments for the life of the process.
 */
package com.syneno.slideshow.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.bralavex.adhouse.InHouseNative
import com.bumptech.glide.Glide
import com.caltezo.AdmobInterGift
import com.syneno.slideshow.R
import com.syneno.slideshow.common.AppConst
import com.syneno.slideshow.java.Lo

/**
 * Base of the screens: event log, one wait dialog, the in-house ad and the gift interstitial.
 */
open class MySupportFragment : BaseFragment() {
    val logger = EventLogger()
    private var dialog: AlertDialog? = null
    private var inHouseNative: InHouseNative? = null

    fun showDialog(@StringRes res: Int) {
        // A call while a dialog is up is ignored, so the message stays the first one until
        // hideDialog runs.
        if (dialog?.isShowing == true) return
        // Not cancelable, so back and outside taps leave it up; only hideDialog removes it.
        dialog = AlertDialog.Builder(requireContext()).setMessage(res).setCancelable(false).show()
    }

    fun hideDialog() {
        dialog?.dismiss()
        dialog = null
    }

    fun showInhouseAd(layout: LinearLayout, callback: InHouseNative.CrossClickCallback?) {
        // Each call builds a new InHouseNative and drops the previous reference, so pause and
        // resume reach only the latest.
        inHouseNative = InHouseNative(context, this)
        inHouseNative?.inflateAd(layout, AppConst.listApps, AppConst.SECOND, object : InHouseNative.CrossClickCallback {
            override fun onshowItem(idAd: String?) {
                // The id is appended, e.g. id "a1" gives "inhouse_show_a1"; the caller's callback,
                // which may be null, runs after logging.
                logger.logEvent("inhouse_show_$idAd")
                callback?.onshowItem(idAd)
            }

            override fun onclickItem(idAd: String?) {
                logger.logEvent("inhouse_click_$idAd")
                callback?.onclickItem(idAd)
            }
        })
    }

    /**
     * layoutGift stays shown, and back is held by isShowAd, until the interstitial shows or fails.
     */
    fun showGift(layoutGift: RelativeLayout, imgGift: ImageView) {
        // giftInit lives in the companion object, so init runs once per process, not once per
        // fragment.
        if (!giftInit) {
            AdmobInterGift.getShareInstance().init(requireContext(), getString(R.string.admob_app_id), getString(R.string.Admob_Gift_Interstitial))
            giftInit = true
        }
        isShowAd = true
        layoutGift.visibility = View.VISIBLE
        Glide.with(this).load(R.drawable.giphy).into(imgGift)
        AdmobInterGift.getShareInstance().showInterstitialAd(object : AdmobInterGift.AdCloseListener {
            // Nothing to do: the cover layout was already hidden when the ad showed.
            override fun onAdClosed() {}

            override fun onAdShow() {
                isShowAd = false
                layoutGift.visibility = View.GONE
            }

            override fun onAdFailToLoad(errorCode: Int) {
                isShowAd = false
                layoutGift.visibility = View.GONE
            }
        })
    }

    /**
     * Check before touching views from a late callback: false once detached, being removed, or
     * without a view.
     */
    fun isSafe(): Boolean = isAdded && !isRemoving && activity != null && view != null

    override fun onPause() {
        super.onPause()
        inHouseNative?.pauseAd()
    }

    override fun onResume() {
        super.onResume()
        inHouseNative?.resumeAd()
    }

    /** Analytics cannot be had here: events go to the app log. */
    class EventLogger {
        fun logEvent(name: String) = Lo.d("event", name)
    }

    companion object {
        var isShowAd = false
        private var giftInit = false
    }
}
