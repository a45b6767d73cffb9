/*
 * Application subclass that turns on debug logging, sets a VM StrictMode policy and installs
 * MultiDex.
 */
package com.syneno.slideshow.common

import android.app.Application
import android.content.Context
import android.os.StrictMode
import androidx.multidex.MultiDex
import com.syneno.slideshow.java.Lo

class MyApplication : Application(){
    override fun onCreate() {
        super.onCreate()
        Lo.setDEBUG(true)
        // A builder with nothing enabled sets no detections or penalties.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate, so secondary dex classes can load.
        MultiDex.install(this)
    }
}
