/*
 * Drives the VideoMaker singleton directly with three solid red, green and blue JPEG photos joined
 * by a fade. One test renders on a worker thread, stops it once the first progress message reaches
 * the main-looper handler, and checks the finish listener's result and the video folder. The other
 * draws CustomPreviewView at chosen frames and compares the pixels.
 */
package com.syneno.slideshow

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View.MeasureSpec
import com.syneno.slideshow.common.AppConst
import com.syneno.slideshow.customView.CustomPreviewView
import com.syneno.slideshow.imagetovideo.Transition
import com.syneno.slideshow.imagetovideo.VideoMaker
import com.syneno.slideshow.java.PhotorSharePreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.concurrent.thread

/** The engine as RenderFragment drives it: photos made here, rendered through the machine's ffmpeg. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoMakerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One instance for all tests, so setUp sets its context and finish listener again each time.
     */
    private val vm = VideoMaker.getInstance()
    private val progress = mutableListOf<Int>()
    private val handler = object : Handler(Looper.getMainLooper()) {
        // Each progress message's arg1 is recorded on the main looper.
        override fun handleMessage(msg: Message) { progress += msg.arg1 }
    }
    /**
     * Starts as "unset", so a null afterwards shows the listener ran and gave null.
     */
    private var result: String? = "unset"

    @Before
    fun setUp() {
        PhotorSharePreUtils.init(app)
        vm.setContext(app)
        vm.setOnFinishEncoderListener { result = it }
    }

    private fun photos() {
        vm.addImages(listOf(Color.RED, Color.GREEN, Color.BLUE).mapIndexed { i, c ->
            val f = File(app.cacheDir, "p$i.jpg")
            val b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(c) }
            f.outputStream().use { b.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            f.path
        })
        vm.setTransition(Transition.FADE)
        vm.setDuration(2, true, true)
    }

    @Test
    fun stopDuringRenderGivesNullAndNoFile() {
        PhotorSharePreUtils.putInt("Key_Size", 480)
        photos()
        val before = File(AppConst.FOLDER_Video).list().orEmpty().toSet()
        val worker = thread { vm.makeVideo(handler, false, false, false) }
        // Idles until the first progress message, so the stop lands during rendering; the alive
        // check ends the loop if makeVideo returns first.
        while (progress.isEmpty() && worker.isAlive) shadowOf(Looper.getMainLooper()).idle()
        vm.stopMakerVideo()
        worker.join()
        // Runs anything the worker posted before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(result)
        // The folder's file names are the same as before the render.
        assertEquals(before, File(AppConst.FOLDER_Video).list().orEmpty().toSet())
    }

    @Test
    fun previewShowsFirstPhotoAtFrame0AndTransitionsDifferMidWay() {
        photos()
        val view = CustomPreviewView(app, null)
        view.setVideoMaker(vm)
        view.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(180, MeasureSpec.EXACTLY))
        view.layout(0, 0, 320, 180)
        fun shot(frame: Int) = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).also {
            view.previewAtFrame(frame)
            view.draw(Canvas(it))
        }
        val centre = shot(0).getPixel(160, 90)
        // The centre of frame 0 is clearly red, the first photo's colour.
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60 && Color.blue(centre) < 60)
        // photo 1 ends at frame 40; its transition takes frames 30..39
        val fade = shot(35)
        vm.setTransition(Transition.SLIDE_LEFT)
        // With a different transition, the same frame inside the transition draws differently.
        assertFalse(fade.sameAs(shot(35)))
    }
}
