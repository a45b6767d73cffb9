package com.syneno.slideshow

import android.Manifest
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import com.syneno.slideshow.activity.MainActivity
import com.syneno.slideshow.fragment.MySupportFragment
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Starts the app as a user does and drives it through its views. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTestSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()
    lateinit var activity: MainActivity

    fun setOnline(online: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (!online) shadowOf(cm).setActiveNetworkInfo(null)
    }

    fun grantStorage() = shadowOf(app).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Starts MainActivity offline, so the splash hands over to the menu at once. */
    fun launch(online: Boolean = false): MainActivity {
        setOnline(online)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    fun idle(ms: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        if (ms > 0) looper.idleFor(Duration.ofMillis(ms))
    }

    /** Waits (in real time) for background work that posts back to the main looper. */
    fun waitFor(seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            idle()
        }
    }

    fun top(): MySupportFragment =
        activity.supportFragmentManager.fragments.filterIsInstance<MySupportFragment>().last { !it.isHidden }

    fun click(id: Int) {
        top().requireView().findViewById<View>(id).performClick()
        idle()
    }

    fun back() {
        activity.onBackPressed()
        idle()
    }
}
