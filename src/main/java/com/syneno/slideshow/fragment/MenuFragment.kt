/*
 * Serves as the app's start menu: it inflates the menu layout, loads its images with Glide and
 * sends taps from five views through OnCustomClick to picking photos, opening the gallery or
 * opening settings. A native ad slot is filled by AdMob first, then Facebook, then an in-house ad,
 * with a shimmer placeholder shown until one answers. Opening the gallery runs a storage
 * permission check, then an internet check, then an interstitial chain before navigating. Back
 * presses show a rate dialog until the user has rated, and after that need a second press within
 * two seconds to exit.
 */
package com.syneno.slideshow.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.otherads.AdmobInter
import com.otherads.AdmobNative
import com.otherads.FBInter
import com.otherads.FacebookNative
import com.syneno.slideshow.R
import com.syneno.slideshow.activity.pickimage.LocalImage
import com.syneno.slideshow.java.CheckInternetConnection
import com.syneno.slideshow.java.PhotorSharePreUtils
import com.syneno.slideshow.java.PhotorTool
import com.syneno.slideshow.java.util.OnCustomClickListener
import com.bralavex.dialoglib.MyDialog
import com.bralavex.dialoglib.RateInterface

import io.supercharge.shimmerlayout.ShimmerLayout

/**
 * Implementing OnCustomClickListener is what lets initEvent pass this fragment to
 * PhotorTool.clickScaleView, so every tap on the wired views is handled in OnCustomClick.
 */
class MenuFragment : MySupportFragment(), OnCustomClickListener {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(this).load(R.drawable.image_main).into(requireView().findViewById<ImageView>(R.id.img_menu))

        // Must run after the view exists, since it relies on requireView. It hides img_menu again
        // straight after Glide was given the image, and img_menu only comes back if both ad
        // networks fail.
        loadBanner()

        initEvent()

        initView()

    }

    private fun initView() {
        Glide.with(requireContext())
            .load(R.drawable.bg_main)
            .into(requireView().findViewById<ImageView>(R.id.img1))

    }

    /**
     * Each of the five views gets the same listener, so the id switch in OnCustomClick decides the
     * action and an id missing there does nothing.
     */
    private fun initEvent() {
        val views = arrayOf<View>(
            requireView().findViewById<Button>(R.id.btn_pick),
            requireView().findViewById<CardView>(R.id.layout_new),
            requireView().findViewById<CardView>(R.id.layout_saved),
            requireView().findViewById<ImageView>(R.id.btn_setting),
            requireView().findViewById<ImageView>(R.id.btn_ads),
        )
        for (view in views) {
            PhotorTool.clickScaleView(view, this)
        }
    }
    /**
     * Request code checked in onActivityResult; a result is only handled when it comes back with
     * this code.
     */
    private val KEY_PICK_IMAGE = 1

    /**
     * With permission already held this navigates at once. Otherwise TedPermission requests read
     * and write storage, and pickImage runs only from onPermissionGranted. A denial does nothing
     * here beyond the denied message TedPermission shows.
     */
    private fun clickPickImage() {
        if (PhotorTool.checkHasPermission(requireActivity())) {
            pickImage()
        } else {
            TedPermission.with(context)
                .setPermissionListener(object : PermissionListener {
                    override fun onPermissionGranted() {
                        pickImage()
                    }

                    override fun onPermissionDenied(deniedPermissions: List<String>) {}
                })
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check()
        }
    }

    /**
     * Same permission flow as clickPickImage, but a grant leads into the internet and interstitial
     * chain in gotoGallery rather than straight navigation.
     */
    private fun clickGallery() {
        if (PhotorTool.checkHasPermission(requireActivity())) {
            gotoGallery()
        } else {
            TedPermission.with(context)
                .setPermissionListener(object : PermissionListener {
                    override fun onPermissionGranted() {
                        gotoGallery()
                    }

                    override fun onPermissionDenied(deniedPermissions: List<String>) {}
                })
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check()
        }
    }
    /**
     * Assigned only on the path where the AdMob interstitial fails to load, so reading it before
     * that path has run throws UninitializedPropertyAccessException.
     */
    lateinit var fbInter: FBInter

    // Shows an AdMob interstitial before opening the gallery, falling back to a Facebook one if AdMob fails
    private fun gotoGallery() {
        // The no-argument Handler binds to the looper of the calling thread and is used for the
        // 500 ms delayed navigation after an ad is shown.
        val handler = Handler()
        val checkInternetConnection = CheckInternetConnection()
        checkInternetConnection.runToCheckInternet(
            requireActivity(),
            object : CheckInternetConnection.InternetCallback {
                // Online path: the wait dialog appears first and every ad outcome ends in
                // nextFragment. AdMob shown goes there after 500 ms, AdMob failing falls to
                // Facebook, Facebook shown goes there after 500 ms, and Facebook failing goes
                // there at once. Closing either ad does nothing.
                override fun onInernetAvailable() {
                    showDialog(R.string.please_wait_to_show_gallery)
                    val admobInter = AdmobInter()
                    admobInter.init(
                        context,
                        getString(R.string.admob_app_id),
                        getString(R.string.Admob_Gallery_Interstitial),
                        object : AdmobInter.AdCloseListener {

                            override fun onAdFailToLoad(code: Int) {
                                fbInter = FBInter()
                                fbInter.showAds(
                                    requireContext(),
                                    getString(R.string.FB_Gallery_Interstitialal),
                                    object : FBInter.AdCloseListener {
                                        override fun onAdFailToLoad(code: String?) {
                                            nextFragment()
                                        }

                                        override fun onAdShow() {
                                            handler.postDelayed({ nextFragment() }, 500L)
                                        }

                                        override fun onAdClosed() {}

                                    })

                            }

                            override fun onAdShow() {
                                handler.postDelayed({ nextFragment() }, 500L)
                            }

                            override fun onAdClosed() {

                            }

                        })
                }

                // Offline path skips ads and the dialog and navigates directly.
                override fun onInternetDisconnected() {
                    nextFragment()
                }
            })
    }

    /**
     * Hides the wait dialog before pushing GalleryFragment. It is also reached on the offline
     * path, where no dialog was shown.
     */
    internal fun nextFragment() {
        hideDialog()
        start(GalleryFragment())
    }

    private fun pickImage() {
        start(ListPhotoFragment())
    }

    /**
     * Turns the returned LocalImage list into a list of paths in the same order, so two selected
     * images yield two path strings passed to MainFragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == KEY_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            val list = data!!.getParcelableArrayListExtra<LocalImage>("KEY_DATA_RESULT") as ArrayList<LocalImage>
            val arrayList = ArrayList<String>()
            for (i in list) {
                arrayList.add(i.path)
            }
            start(MainFragment(arrayList))
        }
    }


    private fun clickSetting() {
        start(LeftMenuFragment())
    }

    /**
     * btn_pick and layout_new both lead to clickPickImage, but only layout_new logs an event. The
     * MotionEvent is not used.
     */
    override fun OnCustomClick(view: View?, event: MotionEvent?) {
        when (view?.id) {
            R.id.btn_ads -> {
                logger.logEvent("mainscreen_buttonads_clicked ")
                showGift(
                    requireView().findViewById<RelativeLayout>(R.id.layout_gift),
                    requireView().findViewById<ImageView>(R.id.img_gift)
                )
            }

            R.id.btn_pick -> clickPickImage()
            R.id.btn_setting -> {
                logger.logEvent("mainscreen_buttonsetting_clicked")
                clickSetting()
            }

            R.id.layout_new -> {
                logger.logEvent("mainscreen_buttonslideshow_clicked")
                clickPickImage()
            }

            R.id.layout_saved -> {
                logger.logEvent("mainscreen_buttonstudio_clicked")
                clickGallery()
            }
        }
    }

    // Loads an AdMob native ad, then Facebook, then the in-house ad as fallbacks
    private fun loadBanner() {
        // Starting state while ads load: shimmer running, placeholder and ad container visible,
        // and the menu image hidden.
        requireView().findViewById<ShimmerLayout>(R.id.shimmer_text).startShimmerAnimation()
        requireView().findViewById<LinearLayout>(R.id.layout_placeholder).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layout_ads).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.img_menu).visibility = View.GONE

        val admobNative = AdmobNative(activity)
        admobNative.refreshAd(
            getString(R.string.Admob_Menu_Native),
            requireView().findViewById(R.id.layout_ads),
            object : AdmobNative.AdmobCallback {
                override fun onAdLoaded() {
                    // Each callback returns early when isSafe() is false, before any requireView
                    // call, which throws IllegalStateException when the fragment has no view.
                    if (!isSafe()) return
                    requireView().findViewById<ImageView>(R.id.img_menu).visibility = View.GONE
                    requireView().findViewById<ShimmerLayout>(R.id.shimmer_text)
                        .stopShimmerAnimation()
                    requireView().findViewById<LinearLayout>(R.id.layout_placeholder).visibility =
                        View.GONE
                }

                override fun onAdFailToLoad(eCode: String) {
                    if (!isSafe()) return
                    val facebookNative = FacebookNative(activity)
                    facebookNative.loadNativeAd(
                        requireView().findViewById<LinearLayout>(R.id.layout_ads),
                        getString(R.string.FB_Menu_Native),
                        object : FacebookNative.FacebookAdCallback {
                            // Final fallback: the in-house ad fills layout_ads and the menu image
                            // is shown again, so both are visible once the placeholder is removed.
                            override fun onAdFailToLoad(errorMessage: String?) {
                                if (!isSafe()) return
                                showInhouseAd(requireView().findViewById<LinearLayout>(R.id.layout_ads),null)
                                requireView().findViewById<LinearLayout>(R.id.layout_ads).visibility = View.VISIBLE
                                requireView().findViewById<ImageView>(R.id.img_menu).visibility =
                                    View.VISIBLE
                                requireView().findViewById<ShimmerLayout>(R.id.shimmer_text)
                                    .stopShimmerAnimation()
                                requireView().findViewById<LinearLayout>(R.id.layout_placeholder).visibility =
                                    View.GONE
                            }

                            override fun onAdLoaded() {
                                if (!isSafe()) return
                                requireView().findViewById<ImageView>(R.id.img_menu).visibility =
                                    View.GONE
                                requireView().findViewById<ShimmerLayout>(R.id.shimmer_text)
                                    .stopShimmerAnimation()
                                requireView().findViewById<LinearLayout>(R.id.layout_placeholder).visibility =
                                    View.GONE
                            }
                        })
                }
            })
    }

    /**
     * Always returns true, so this fragment consumes every back press. While
     * MySupportFragment.isShowAd is set, a press only shows a toast.
     */
    override fun onBackPressedSupport(): Boolean {
        if(MySupportFragment.isShowAd){
            Toast.makeText(context,getString(R.string.please_wait_a_second),Toast.LENGTH_SHORT).show()

        } else {
            showRateOrExit()
        }
        return true
    }
/**
 * Set by the first back press once the user has rated, and cleared by a delayed post 2000 ms
 * later.
 */
private var doubleBackToExitPressedOnce: Boolean = false
    /**
     * Example after rating: a press at 0 s sets the flag and shows the toast, and a second press
     * at 1.5 s finishes the activity. A second press at 2.5 s instead finds the flag already reset
     * and counts as a first press again. Before rating, every back press opens the rate dialog.
     */
    private fun showRateOrExit() {
        if (PhotorSharePreUtils.getBoolean("rate", false)) {
            if (doubleBackToExitPressedOnce) {
                activity?.finish()
                return
            }
            doubleBackToExitPressedOnce = true
            if (context != null) {
                Toast.makeText(
                    context,
                    "Please click BACK again to exit",
                    Toast.LENGTH_SHORT
                ).show()
            }
            Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
        } else {
            MyDialog.getInstance().showRateDialog(
                context,
                R.drawable.ic_trangtri,
                R.drawable.ic_trangtri2,
                R.drawable.ic_star_on,
                R.drawable.ic_star_off,
                R.drawable.background_submit,
                -1,
                requireContext().packageName,
                resources.getString(R.string.app_name),
                object : RateInterface {
                    override fun onRate() {
                        // Storing "rate" as true makes the next back presses take the double-press
                        // exit branch instead of showing the dialog again.
                        PhotorSharePreUtils.putBoolean("rate", true)
                    }
                })
        }
    }
}
