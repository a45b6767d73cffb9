/*
 * Runs the launch screen: it loads two splash images, then decides whether to show an ad before
 * opening MenuFragment. On Lollipop and later an internet check chooses between the ad flow and
 * going straight to the menu; older versions always go straight there. The ad flow tries an Admob
 * interstitial and opens the menu one second after it shows; if it fails, a Facebook native ad or
 * the in-house ad fills layout_ads_splash and a five-step countdown runs, after which tapping the
 * counter opens the menu. isShowAd is set while the ad flow runs and cleared on leaving.
 */
package com.syneno.slideshow.fragment

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.otherads.AdmobInter
import com.otherads.FacebookNative
import com.syneno.slideshow.R
import com.syneno.slideshow.java.CheckInternetConnection
import com.untils.CountDownAnimation

class SplashFragment : MySupportFragment() {

    private var fragment: MenuFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(this).load(R.drawable.anh).into(requireView().findViewById<ImageView>(R.id.img3))
        Glide.with(this).load(R.drawable.splash).into(requireView().findViewById<ImageView>(R.id.img2))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CheckInternetConnection().runToCheckInternet(activity, object : CheckInternetConnection.InternetCallback {
                override fun onInernetAvailable() {
                    loadSplash()
                }

                override fun onInternetDisconnected() {
                    startMenuFragment()
                }
            })
        } else
            startMenuFragment()
    }

    private fun loadSplash() {
        // isShowAd is raised before the ad request starts and is only lowered again in
        // startMenuFragment.
        isShowAd = true
        AdmobInter().init(context, getString(R.string.admob_app_id), getString(R.string.Admob_Splash_Interstitial), object : AdmobInter.AdCloseListener {


            override fun onAdShow() {

                // Handler() with no argument posts to the calling thread's looper; the menu opens
                // 1000 ms after the interstitial is shown.
                Handler().postDelayed({
                    startMenuFragment()
                }, 1000)
            }

            // Nothing happens on close because navigation was already scheduled when the ad was
            // shown.
            override fun onAdClosed() {
            }

            // An interstitial failure falls back to a Facebook native ad placed in
            // layout_ads_splash.
            override fun onAdFailToLoad(eCode: Int) {
                if (!isSafe()) return
                FacebookNative(activity).loadNativeAd(requireView().findViewById(R.id.layout_ads_splash),
                    getString(R.string.FB_Splash_Native),
                    object : FacebookNative.FacebookAdCallback {
                        override fun onAdLoaded() {
                            if (!isSafe()) return
                            // The progress bar is hidden only when the Facebook ad loads; the
                            // in-house fallback below leaves it as it is.
                            requireView().findViewById<ProgressBar>(R.id.progress_splash).visibility =
                                    View.GONE
                            countDownTimer()
                        }

                        override fun onAdFailToLoad(errorMessage: String) {
                            if (!isSafe()) return
                            showInhouseAd(requireView().findViewById(R.id.layout_ads_splash),
                                null)
                            countDownTimer()
                        }
                    })
            }

        })
    }

    /**
     * Each call builds a new MenuFragment, keeps it in the field, and starts it.
     */
    fun startMenuFragment() {
        isShowAd = false
        fragment = MenuFragment()
        fragment?.let {
            start(it)
        }
    }

    /**
     * The countdown runs on txt_number from 5 with an AlphaAnimation from full to half opacity
     * applied; the counter gets its click listener only after the countdown ends, so earlier taps
     * do nothing.
     */
    fun countDownTimer() {
        val anim = AlphaAnimation(1.0f, 0.5f)
        val countDownAnimation = CountDownAnimation(requireView().findViewById(R.id.txt_number), 5)
        countDownAnimation.setAnimation(anim)
        countDownAnimation.setCountDownListener(object : CountDownAnimation.CountDownListener {
            override fun onCountDownEnd(animation: CountDownAnimation) {
                requireView().findViewById<TextView>(R.id.txt_skip_ad).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layout_counter).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        startMenuFragment()
                    }
                })
            }
        })
        countDownAnimation.start()
    }

    /**
     * Back is always consumed with a toast, so the splash can only be left through
     * startMenuFragment.
     */
    override fun onBackPressedSupport(): Boolean {
        Toast.makeText(context, getString(R.string.please_wait_a_second), Toast.LENGTH_SHORT).show()

        return true
    }
}
