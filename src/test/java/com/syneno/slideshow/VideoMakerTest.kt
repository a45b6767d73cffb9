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
    private val vm = VideoMaker.getInstance()
    private val progress = mutableListOf<Int>()
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) { progress += msg.arg1 }
    }
    private var result: String? = "unset"

    @Before
    fun setUp() {
        PhotorSharePreUtils.init(app)
        vm.setContext(app)
        vm.setOnFinishEncoderListener { result = it }
    }

    private fun photos(size: Int) {
        vm.addImages2(listOf(Color.RED, Color.GREEN, Color.BLUE).mapIndexed { i, c ->
            val f = File(app.cacheDir, "p$i.jpg")
            val b = Bitmap.createBitmap(size * 4, size * 3, Bitmap.Config.ARGB_8888).apply { eraseColor(c) }
            f.outputStream().use { b.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            f.path
        })
        vm.setTransition(Transition.FADE)
        vm.setDuration(2, true, true)
    }

    private fun render(audio: Boolean, duringRender: (Thread) -> Unit = {}) {
        val worker = thread { vm.makeVideo(handler, audio, audio, audio) }
        duringRender(worker)
        worker.join()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun probe(path: String, vararg what: String): List<Double> {
        val p = ProcessBuilder(listOf("ffprobe", "-v", "error") + what + listOf("-of", "csv=p=0", path)).start()
        return p.inputStream.bufferedReader().readText().split(',', '\n').filter { it.isNotBlank() }.map { it.toDouble() }.also { p.waitFor() }
    }

    @Test
    fun rendersThreePhotosToA6SecondMp4At720Lines() {
        photos(300)
        render(false)
        val path = result!!
        assertTrue(path.startsWith(AppConst.FOLDER_Video) && File(path).exists())
        assertEquals(6.0, probe(path, "-show_entries", "format=duration")[0], 0.1)
        assertEquals(listOf(720.0), probe(path, "-show_entries", "stream=height"))
        assertEquals(100, progress.last())
    }

    @Test
    fun trimmedLoopedSongLastsAsLongAsTheVideoAt480Lines() {
        PhotorSharePreUtils.putInt("Key_Size", 480)
        val (v, a) = renderWithSong(true)
        assertEquals(480.0, v[0], 0.0)
        assertEquals(6.0, v[1], 0.1)
        assertEquals(v[1], a, 0.2)
    }

    @Test
    fun unloopedShortSongKeepsTheWholeVideo() {
        val (v, a) = renderWithSong(false)
        assertEquals(6.0, v[1], 0.1)
        assertEquals(3.0, a, 0.1)
    }

    /** A 10 s song trimmed to 2..5 s; returns the video's height and duration, and the audio's duration. */
    private fun renderWithSong(loop: Boolean): Pair<List<Double>, Double> {
        photos(100)
        val song = File(app.cacheDir, "song.m4a")
        ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=10", song.path)
            .start().waitFor()
        vm.addAudio(song.path)
        vm.setParamsTrimAudio(2, 5)
        vm.editAudio(true, loop)
        render(true)
        return probe(result!!, "-select_streams", "v", "-show_entries", "stream=height,duration") to
            probe(result!!, "-select_streams", "a", "-show_entries", "stream=duration")[0]
    }

    @Test
    fun stopDuringRenderGivesNullAndNoFile() {
        PhotorSharePreUtils.putInt("Key_Size", 480)
        photos(100)
        val before = File(AppConst.FOLDER_Video).list().orEmpty().toSet()
        render(false) { worker ->
            while (progress.isEmpty() && worker.isAlive) shadowOf(Looper.getMainLooper()).idle()
            vm.stopMakerVideo()
        }
        assertNull(result)
        assertEquals(before, File(AppConst.FOLDER_Video).list().orEmpty().toSet())
    }

    @Test
    fun previewShowsFirstPhotoAtFrame0AndTransitionsDifferMidWay() {
        photos(100)
        val view = CustomPreviewView(app, null)
        view.setVideoMaker(vm)
        view.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(180, MeasureSpec.EXACTLY))
        view.layout(0, 0, 320, 180)
        fun shot(frame: Int) = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).also {
            view.previewAtFrame(frame)
            view.draw(Canvas(it))
        }
        val centre = shot(0).getPixel(160, 90)
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60 && Color.blue(centre) < 60)
        // photo 1 ends at frame 40; its transition takes frames 30..39
        val fade = shot(35)
        vm.setTransition(Transition.SLIDE_LEFT)
        assertFalse(fade.sameAs(shot(35)))
    }
}
