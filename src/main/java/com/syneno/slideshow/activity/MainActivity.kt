/*
 * Hosts the app's single activity. On creation it sets up preferences, crash reporting, a
 * horizontal fragment animator and a SplashFragment as the root, then starts a Remote Config
 * fetch, loads the FFmpeg library and configures PRDownloader. When the fetch finishes, the JSON
 * stored under "listapp" is parsed and copied into static fields of AppConst.
 */
package com.syneno.slideshow.activity

import android.os.Bundle
import com.crashlytics.android.Crashlytics
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.syneno.slideshow.R
import com.syneno.slideshow.common.AppConst
import com.syneno.slideshow.fragment.SplashFragment
import com.syneno.slideshow.imagetovideo.FfmpegUtils
import com.syneno.slideshow.java.PhotorSharePreUtils
import com.bralavex.adhouse.ListAdHouseModel
import com.bralavex.adhouse.MyTool
import io.fabric.sdk.android.Fabric
import me.yokeyword.fragmentation.MySupportActivity
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator

class MainActivity : MySupportActivity() {
    private var fragment: SplashFragment? = null
    private var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        PhotorSharePreUtils.init(applicationContext)
        Fabric.with(this, Crashlytics())
        setFragmentAnimator(DefaultHorizontalAnimator())
        fragment = SplashFragment()
        // The field was assigned on the line above, so the non-null assertion cannot fail here.
        loadRootFragment(R.id.mainContainer, fragment!!)
        // The fetch is asynchronous, so the two setup calls after it run before its result
        // arrives.
        loadFirebaseData()
        createConverter()
        initDownload()
    }

    private fun initDownload() {
        val config = PRDownloaderConfig.newBuilder()
            .setDatabaseEnabled(true)
            .setReadTimeout(30000)
            .setConnectTimeout(30000)
            .build()
        PRDownloader.initialize(applicationContext, config)
    }

    private fun createConverter() {
        FfmpegUtils.loadLibrary(this)
    }

    private fun loadFirebaseData() {
        FirebaseApp.initializeApp(this)
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        mFirebaseRemoteConfig?.setConfigSettings(configSettings)
        mFirebaseRemoteConfig?.fetchAndActivate()
            ?.addOnCompleteListener(this, object : OnCompleteListener<Boolean> {
                override fun onComplete(task: Task<Boolean>) {
                    getDataFireBase()
                }
            })
    }

    private fun getDataFireBase() {
        val json = mFirebaseRemoteConfig?.getString("listapp") ?: return
        val config = Gson().fromJson<ListAdHouseModel>(json, ListAdHouseModel::class.java)
        // AppConst changes only when parsing yields a non-null model.
        if (config != null) {
            AppConst.SECOND = config.second
            AppConst.listApps = MyTool.getAppNotInstalled(config.adHouse, this)
        }
    }
}
