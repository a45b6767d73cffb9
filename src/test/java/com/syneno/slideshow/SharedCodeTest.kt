/*
 * Tests shared helpers outside the editor flow: the Glide engine's thumbnail and full-size loads,
 * a download from a local HTTP server followed by unzipping, the trim view's handle limits under
 * raw touch events, and the rate dialog's store link. Views get a plain Activity as their context;
 * the rate test uses the launched app.
 */
package com.syneno.slideshow

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.sun.net.httpserver.HttpServer
import com.syneno.slideshow.common.AppConst
import com.syneno.slideshow.customView.CustomTrimView
import com.syneno.slideshow.interfaces.DownloadInterface
import com.syneno.slideshow.java.DownloadUtils
import com.syneno.slideshow.java.PhotorSharePreUtils
import com.syneno.slideshow.java.ZipUtils
import com.syneno.slideshow.java.util.Glide4Engine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class SharedCodeTest : AppTestSupport() {
    /**
     * A bare activity, only used as a context for views built by hand.
     */
    private fun plainActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun all(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun glideEngineLoadsThumbnailAndImageFromFile() {
        val file = File(app.cacheDir, "photo.png")
        file.outputStream().use { Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val ctx = plainActivity()
        val thumb = ImageView(ctx)
        val full = ImageView(ctx)
        Glide4Engine().loadThumbnail(ctx, 20, ColorDrawable(), thumb, Uri.fromFile(file))
        Glide4Engine().loadImage(ctx, 32, 32, full, Uri.fromFile(file))
        waitFor { thumb.drawable is BitmapDrawable && full.drawable is BitmapDrawable }
        val t = (thumb.drawable as BitmapDrawable).bitmap
        val f = (full.drawable as BitmapDrawable).bitmap
        // The thumbnail asked at 20 comes out 20x20. The 64x32 picture loaded at 32x32 keeps its
        // aspect and comes out 32x16.
        assertEquals(listOf(20, 20, 32, 16), listOf(t.width, t.height, f.width, f.height))
    }

    @Test
    fun downloadFetchesZipThatUnzipsWithItsFolder() {
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use {
                // A directory entry for the album and for an empty sub folder, plus one file, so
                // unzipping must create the folders and return only files.
                it.putNextEntry(ZipEntry("album1/"))
                it.putNextEntry(ZipEntry("album1/sub/"))
                it.putNextEntry(ZipEntry("album1/song.mp3"))
                it.write("tune".toByteArray())
            }
        }.toByteArray()
        // Port 0 lets the system pick a free port; every path is answered with status 200 and the
        // zip.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            ex.sendResponseHeaders(200, zip.size.toLong())
            ex.responseBody.use { it.write(zip) }
        }
        server.start()
        PRDownloader.initialize(app, PRDownloaderConfig.newBuilder().setReadTimeout(30000).setConnectTimeout(30000).build())
        var completed = 0
        val done = object : DownloadInterface {
            override fun complete() { completed++ }
        }
        try {
            // The file name decides where the download lands: FOLDER_TEMP_MUSIC plus album1.zip.
            DownloadUtils().download(done, "album1.zip", "http://127.0.0.1:${server.address.port}/album1.zip")
            waitFor { completed > 0 }
        } finally {
            // Stopped in finally, so a failed wait still frees the port.
            server.stop(0)
        }
        assertEquals(1, completed)
        val file = File(AppConst.FOLDER_TEMP_MUSIC + "album1.zip")
        val out = File(app.filesDir, "out")
        val files = ZipUtils.unzipFile(file, out)
        // Only the file entry comes back; the directory entries become folders on disk.
        assertEquals(listOf(File(out, "album1/song.mp3")), files)
        assertEquals("tune", files[0].readText())
        assertTrue(File(out, "album1/sub").isDirectory)

        // Opening and closing a socket on port 0 yields a port nothing listens on, so this
        // download cannot connect.
        val port = ServerSocket(0).use { it.localPort }
        DownloadUtils().download(done, "gone.zip", "http://127.0.0.1:$port/gone.zip")
        // Two full seconds of polling that never ends early give the failure time to arrive;
        // complete must not be called again.
        waitFor(2) { false }
        assertEquals(1, completed)
        assertFalse(File(AppConst.FOLDER_TEMP_MUSIC + "gone.zip").exists())
    }

    @Test
    fun trimHandlesStayOrderedInsideDuration() {
        val trim = CustomTrimView(plainActivity(), Robolectric.buildAttributeSet().build())
        trim.measure(View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY))
        trim.layout(0, 0, 220, 30)
        // 220 px wide for a 100-second duration.
        trim.setDuration(100)
        val trims = mutableListOf<Pair<Int, Int>>()
        trim.setOnTrimListener(object : CustomTrimView.OnTrimListener {
            override fun onTrim(start: Int, end: Int) { trims += start to end }
        })
        fun drag(vararg xs: Float) {
            val t = SystemClock.uptimeMillis()
            xs.forEachIndexed { i, x ->
                val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == xs.lastIndex) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
                // All events of one drag share a time, at y 15, the middle of the 30 px height.
                trim.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 15f, 0))
            }
        }
        drag(10f, 60f, -50f, -50f)
        drag(10f, 500f, 500f)
        drag(300f, -100f, -100f)
        drag(0f, -50f, -50f)
        drag(300f, -100f, -100f)
        // One report per drag. The start handle dragged below 0 stops at 0, and dragged past the
        // end it stops one second before it. The end handle dragged far left stops one second
        // after the start, so the pair stays in 0 to duration and at least 1 apart.
        assertEquals(listOf(0 to 100, 99 to 100, 99 to 100, 0 to 100, 0 to 1), trims)
        assertEquals(0 to 1, trim.timeStart to trim.timeEnd)
        trim.setDuration(30)
        // A new duration gives the full range again, 0 to 30.
        assertEquals(0 to 30, trim.timeStart to trim.timeEnd)
    }

    /**
     * Clears the rated flag so back on the menu shows the dialog. Star n is child n-1 of the
     * second child of Submit's parent.
     */
    private fun rateWith(stars: Int) {
        PhotorSharePreUtils.putBoolean("rate", false)
        back()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val submit = all(dialog.window!!.decorView).filterIsInstance<Button>().first { it.text == "Submit" }
        ((submit.parent as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(stars - 1).performClick()
        submit.performClick()
        idle()
        assertFalse(dialog.isShowing)
        // Submitting closes the dialog and sets the rated flag, whatever the star count.
        assertTrue(PhotorSharePreUtils.getBoolean("rate", false))
    }

    @Test
    fun rateDialogOpensStoreOnlyForFourOrFiveStars() {
        launch()
        rateWith(4)
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // Four stars open the store page for the app's own package.
        assertEquals("market://details?id=${app.packageName}", store.dataString)
        rateWith(3)
        // Three stars start no activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
