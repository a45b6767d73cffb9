/*
 * Runs the app under Robolectric for a set time in 100 ms steps of the main looper. It logs each
 * change of visible screen and taps the splash counter while the skip text shows, then draws the
 * whole window into a PNG.
 */
package com.syneno.slideshow

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.syneno.slideshow.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command: MainActivity under Robolectric with the main looper running. Prints
 * each screen it reaches, taps the splash's skip once it shows, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class AppLauncher {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var last: String? = null
        // The app.seconds property sets the run length at ten rounds per second, so the default 15
        // gives 150 rounds.
        repeat(Integer.getInteger("app.seconds", 15) * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The screen is the class name of the last visible fragment, or null when none is
            // visible; only a change is printed.
            val top = activity.supportFragmentManager.fragments.lastOrNull { it.isVisible }?.javaClass?.simpleName
            if (top != last) println("screen: $top").also { last = top }
            activity.findViewById<View>(R.id.txt_skip_ad)?.takeIf { it.isShown }?.let {
                // The tap goes to layout_counter, the view that skips, and repeats on every round
                // in which the skip text stays shown.
                activity.findViewById<View>(R.id.layout_counter).performClick()
            }
        }
        val root = activity.window.decorView
        // Uses the decor view's laid-out size, which the w360dp-h720dp qualifier fixes.
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        File("target/screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: target/screen.png")
    }
}
