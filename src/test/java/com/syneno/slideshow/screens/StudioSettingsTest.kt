/*
 * Robolectric tests drive the app from its menu into the saved-video studio, the player and the
 * settings screen, then exercise the in-house native ad and the exit interstitial directly. The
 * video folder is removed before each test, so only files a test writes become studio rows; sent()
 * reads back started intents, unwrapping a chooser, so shares, mail and store links are checked
 * alike.
 */
package com.syneno.slideshow.screens

import com.syneno.slideshow.AppTestSupport
import com.syneno.slideshow.R

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bralavex.adhouse.InHouseNative
import com.caltezo.AdmobInterExit
import com.halilibo.bvpkotlin.BetterVideoPlayer
import com.syneno.slideshow.common.AppConst
import com.syneno.slideshow.fragment.*
import com.syneno.slideshow.java.PhotorSharePreUtils
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.text.SimpleDateFormat

class StudioSettingsTest : AppTestSupport() {
    private val dir = AppConst.FOLDER_Video

    @Before
    fun clean() {
        File(dir).deleteRecursively()
    }

    /** Opens the studio from the menu and waits for its list. */
    private fun studio(rows: Int): View {
        grantStorage()
        launch()
        click(R.id.layout_saved)
        val v = top().requireView()
        // The list may fill after the view exists, so rows are read only once the adapter count
        // matches.
        waitFor { v.findViewById<RecyclerView>(R.id.rcv_video).adapter?.itemCount == rows }
        return v
    }

    /**
     * nextStartedActivity removes what it returns, so each call sees the next start.
     */
    private fun sent(): Intent = shadowOf(app).nextStartedActivity.let { it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: it }

    @Test
    fun studioListsZtoAThenSharesAndDeletesToTheEmptyView() {
        // 3725000 ms is 1 h 2 min 5 s, shown as 01:02:05.
        val a = media(dir + "a.mp4", 3725000)
        media(dir + "b.mp4")
        // A non-video file must not be listed, hence two rows.
        media(dir + "notes.txt")
        val v = studio(2)
        val rows = (0..1).map { v.row(R.id.rcv_video, it) }
        // Names run Z to A, so rows[1] is a.mp4 for the rest of the test.
        assertEquals(listOf("b.mp4", "a.mp4"), rows.map { it.text(R.id.tv_name) })
        assertEquals(listOf("00:00:03", "01:02:05"), rows.map { it.text(R.id.tv_time) })
        assertEquals(SimpleDateFormat("yyyy/MM/dd").format(File(a).lastModified()), rows[1].text(R.id.tv_date))
        rows[1].findViewById<View>(R.id.btn_share).performClick()
        val share = sent()
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share hands out a content URI, so the receiver needs read permission on it.
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val stream = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        assertArrayEquals(File(a).readBytes(), app.contentResolver.openInputStream(stream)!!.use { it.readBytes() })
        // Declining the confirm dialog keeps the file; yes deletes it.
        rows[1].findViewById<View>(R.id.btn_delete).performClick()
        answer(R.string.no)
        assertTrue(File(a).exists())
        rows[1].findViewById<View>(R.id.btn_delete).performClick()
        answer(R.string.yes)
        assertFalse(File(a).exists())
        // Rows are rebuilt after deletion, so b.mp4 moves to row 0 and the empty view stays
        // hidden.
        assertEquals("b.mp4", v.row(R.id.rcv_video, 0).text(R.id.tv_name))
        assertEquals(View.GONE, v.findViewById<View>(R.id.layout_emty).visibility)
        v.row(R.id.rcv_video, 0).findViewById<View>(R.id.btn_delete).performClick()
        answer(R.string.yes)
        // Removing the last row leaves zero items and shows the empty view.
        assertEquals(0, v.findViewById<RecyclerView>(R.id.rcv_video).adapter!!.itemCount)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.layout_emty).visibility)
    }

    @Test
    fun playScreenPlaysSharesAndGoesBack() {
        val a = media(dir + "a.mp4")
        val players = ArrayList<ShadowMediaPlayer>()
        // Records every MediaPlayer made from here on, so the end check proves exactly one was
        // created.
        ShadowMediaPlayer.setCreateListener { _, p -> players += p }
        studio(1).row(R.id.rcv_video, 0).performClick()
        idle()
        val player = (top() as PlayVideoFragment).requireView().findViewById<BetterVideoPlayer>(R.id.player)
        assertEquals(Uri.fromFile(File(a)), player.source)
        assertTrue(player.isPlaying)
        click(R.id.btn_share)
        assertEquals(Intent.ACTION_SEND, sent().action)
        click(R.id.btn_back)
        assertTrue(top() is GalleryFragment)
        // END is the state MediaPlayer reaches after release(), so going back must release its one
        // player.
        assertEquals(listOf(ShadowMediaPlayer.State.END), players.map { it.state })
    }

    @Test
    fun settingsCycleQualityStoreItOnLeavingAndOpenLinks() {
        launch()
        click(R.id.btn_setting)
        assertEquals("Version 1.0", top().requireView().text(R.id.version_name))
        assertEquals("720P", top().requireView().text(R.id.txt_quality))
        click(R.id.layout_video_quality)
        click(R.id.btn_back)
        // One tap from the 720P default gives 1080, stored under Key_Size when the screen is left.
        assertEquals(1080, PhotorSharePreUtils.getInt("Key_Size", 0))
        click(R.id.btn_setting)
        // Each step reads the label and then taps; with the final read this gives the cycle 1080P,
        // 480P, 720P.
        val cycle = (0..1).map { top().requireView().text(R.id.txt_quality).also { click(R.id.layout_video_quality) } }
        assertEquals(listOf("1080P", "480P", "720P"), cycle + top().requireView().text(R.id.txt_quality))
        click(R.id.layout_feedback)
        val mail = sent()
        // SENDTO with a bare mailto: URI limits the choice to mail apps; the address goes in
        // EXTRA_EMAIL.
        assertEquals(Intent.ACTION_SENDTO to "mailto:", mail.action to mail.dataString)
        assertArrayEquals(arrayOf(AppConst.EMAIL_FEEDBACK), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        for (id in listOf(R.id.layout_update, R.id.layout_rate)) {
            click(id)
            assertEquals("market://details?id=" + app.packageName, sent().dataString)
        }
        click(R.id.layout_policy)
        assertTrue(top() is PolicyFragment)
    }

    @Test
    fun inHouseAdFromRemoteConfigSkipsInstalledAppsRotatesAndOpensTheStore() {
        // Marks com.have.it installed so rotation must skip it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.have.it" })
        // second is the rotation period in seconds; the middle entry is the installed app.
        remoteConfig("""{"second":3,"listapp":[{"id":"1","name":"App A","package":"com.a"},
            {"id":"2","name":"Have It","package":"com.have.it"},{"id":"3","name":"App B","package":"com.b"}]}""")
        launch()
        waitFor { AppConst.listApps.isNotEmpty() }
        click(R.id.btn_setting)
        assertEquals("App A", top().requireView().text(R.id.txt_ad_appname))
        // One 3-second period later the ad passes over Have It straight to App B.
        idle(3000)
        assertEquals("App B", top().requireView().text(R.id.txt_ad_appname))
        click(R.id.layout_ad_inhouse)
        assertEquals("market://details?id=com.b", sent().dataString)
        // Resumed right after it is placed, the ad still rotates once per period.
        val shown = ArrayList<String?>()
        InHouseNative(app, top()).apply {
            inflateAd(LinearLayout(app), AppConst.listApps, 3, object : InHouseNative.CrossClickCallback {
                override fun onshowItem(idAd: String?) { shown += idAd }
                override fun onclickItem(idAd: String?) {}
            })
            resumeAd()
        }
        idle(3000)
        // One show on placing and one after 3000 ms, with installed id 2 skipped: the resume
        // neither adds nor delays a show.
        assertEquals(listOf("1", "3"), shown)
    }

    @Test
    fun settingsAndStudioLeftBeforeTheirAdsAnswer() {
        grantStorage()
        launch()
        for (id in listOf(R.id.btn_setting, R.id.layout_saved)) {
            // Each screen is opened and left before its ad can answer; the menu must be on top
            // again.
            openAndLeave { top().requireView().findViewById<View>(id).performClick() }
            assertTrue(top() is MenuFragment)
        }
    }

    @Test
    fun exitInterstitialWithNoLoadedAdAnswersFailToLoad4() {
        val codes = ArrayList<Int>()
        // With placeholder ids and nothing loaded, a show would record 0; the failure records its
        // code instead.
        AdmobInterExit.getShareInstance().apply { init(app, "app", "unit") }.showInterstitialAd(object : AdmobInterExit.AdCloseListener {
            override fun onAdClosed() {}
            override fun onAdShow() { codes += 0 }
            override fun onAdFailToLoad(errorCode: Int) { codes += errorCode }
        })
        idle()
        assertEquals(listOf(4), codes)
    }
}
