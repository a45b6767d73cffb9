/*
 * Tests how the app starts: the splash offline and online, back on the menu with the rate dialog
 * and the double press that exits, and the menu's gift, settings and saved-video buttons.
 */
package com.syneno.slideshow

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.syneno.slideshow.common.AppConst
import com.syneno.slideshow.fragment.GalleryFragment
import com.syneno.slideshow.fragment.LeftMenuFragment
import com.syneno.slideshow.fragment.MenuFragment
import com.syneno.slideshow.fragment.SplashFragment
import com.syneno.slideshow.java.PhotorSharePreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTestSupport() {
    private fun <T : View> v(id: Int): T = top().requireView().findViewById(id)

    @Test
    fun offlineSplashGoesStraightToMenu() {
        launch()
        assertTrue(top() is MenuFragment)
    }

    @Test
    fun onlineSplashFallsBackToInHouseAdCountsDownAndSkips() {
        // The served config sets 7 seconds and one in-house app.
        remoteConfig("""{"second":7,"listapp":[{"id":"a1","name":"App One","package":"com.example.one"}]}""")
        launch(online = true)
        // The config fetched at one start serves the in-house ads of the next.
        waitFor { AppConst.listApps.isNotEmpty() }
        assertEquals(7, AppConst.SECOND)
        // A second launch shows the app that the first one fetched.
        launch(online = true)
        assertTrue(top() is SplashFragment)
        assertEquals("App One", v<TextView>(R.id.txt_ad_appname).text)
        // Reads the counter and then idles a second, five times, so each reading is a second after
        // the last.
        val counts = (1..5).map { v<TextView>(R.id.txt_number).text.toString().also { idle(1000) } }
        assertEquals(listOf("5", "4", "3", "2", "1"), counts)
        back()
        // Back during the splash does not leave it, and the skip text is shown by then.
        assertTrue(top() is SplashFragment)
        assertEquals(View.VISIBLE, v<View>(R.id.txt_skip_ad).visibility)
        click(R.id.layout_counter)
        assertTrue(top() is MenuFragment)
    }

    @Test
    fun menuBackAsksForRatingThenDoubleBackExits() {
        launch()
        back()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Depth-first search for the Submit button in the dialog's views.
        fun find(v: View): View? = if (v is Button && v.text == "Submit") v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(dialog.window!!.decorView)!!.performClick()
        idle()
        // Submitting with no star tapped still sets the rated flag.
        assertTrue(PhotorSharePreUtils.getBoolean("rate", false))
        back()
        // 2.1 s lets the first press's window lapse, so the next press only opens a new window and
        // the one after it finishes the activity.
        idle(2100)
        back()
        assertFalse(activity.isFinishing)
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun menuGiftSettingsAndStudio() {
        launch()
        click(R.id.btn_ads)
        val gift = v<View>(R.id.layout_gift)
        assertEquals(View.VISIBLE, gift.visibility)
        back()
        // Back while the gift shows opens no dialog.
        assertNull(ShadowDialog.getLatestDialog())
        idle(4000)
        // The gift has hidden itself by four seconds.
        assertEquals(View.GONE, gift.visibility)
        click(R.id.btn_setting)
        assertTrue(top() is LeftMenuFragment)
        back()
        click(R.id.layout_saved)
        // Without storage permission, saved stays on the menu.
        assertTrue(top() is MenuFragment)
        grantStorage()
        click(R.id.layout_saved)
        // Once permission is granted, the same button opens the gallery.
        assertTrue(top() is GalleryFragment)
    }
}
