/*
 * Holds helpers shared by the screen tests, plus tests of the music, render and save screens. The
 * helpers register fake media with Robolectric's shadows, move sliders and trim handles as touch
 * and key input, read rendered files with ffprobe and answer dialogs. Editors open straight from
 * the menu with photos written to the cache folder, and each test starts with the video folder
 * deleted. The render test runs the host's ffmpeg and checks the saved file's size, length and
 * loudness.
 */
package com.syneno.slideshow.screens

import com.syneno.slideshow.AppTestSupport
import com.syneno.slideshow.TestMediaStore
import com.syneno.slideshow.R

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.halilibo.bvpkotlin.BetterVideoPlayer
import com.syneno.slideshow.common.AppConst
import com.syneno.slideshow.customView.CustomTrimView
import com.syneno.slideshow.fragment.*
import com.syneno.slideshow.java.PhotorThread
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.OutputStream
import java.util.concurrent.CountDownLatch

/** Registers a media file (by path and by file Uri) with its duration; a new file gets a picture. */
fun media(path: String, ms: Int = 3000): String {
    // A file is only written when missing, and then holds a JPEG whatever its name.
    if (!File(path).exists()) File(path).apply { parentFile!!.mkdirs() }.outputStream().use { jpeg(it) }
    for (s in listOf(path, Uri.fromFile(File(path)).toString()))
        // Registered under both the path and its file Uri, so a player opened either way knows the
        // duration; MediaInfo's second value is a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s), ShadowMediaPlayer.MediaInfo(ms, 0))
    // The retriever reports the same duration, as millisecond text.
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "$ms")
    return path
}

/** Small real pictures, written on the main thread, so Glide's threads never decode junk. */
fun jpeg(out: OutputStream) = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out)

/**
 * The row must be bound, or the !! throws.
 */
fun View.row(rv: Int, i: Int): View = findViewById<RecyclerView>(rv).findViewHolderForAdapterPosition(i)!!.itemView

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Moves a slider to 0 as a user's key presses do. */
fun toZero(bar: SeekBar) = repeat(bar.progress) {
    bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
}

/** Drags the trim handle nearest [from] to [to], both as fractions of the view's width. */
fun CustomTrimView.drag(from: Float, to: Float) =
    listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
        .forEach { (a, x) -> dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x * width, 5f, 0)) }

/** ffprobe's values for the entries asked, in order. */
fun probe(path: String, vararg what: String): List<Double> {
    // csv=p=0 prints bare values, comma-separated within a section and one section per line, so
    // both separators are split and the numbers are kept in output order. ffprobe must be on the
    // PATH.
    val p = ProcessBuilder(listOf("ffprobe", "-v", "error") + what + listOf("-of", "csv=p=0", path)).start()
    // The output is read to the end before waiting, so a full pipe cannot stall the process.
    return p.inputStream.bufferedReader().readText().split(',', '\n').filter { it.isNotBlank() }.map { it.toDouble() }.also { p.waitFor() }
}

/** Clicks the button of the latest dialog that shows [text]. */
fun AppTestSupport.answer(text: Int) {
    val d = ShadowDialog.getLatestDialog() as AlertDialog
    // Checks the positive button, then the negative one, and clicks the first whose text equals
    // the string; if neither matches, first throws.
    listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE).map { d.getButton(it) }
        .first { it.text == app.getString(text) }.performClick()
    idle()
}

class MusicRenderTest : AppTestSupport() {
    @Before
    fun clean() {
        File(AppConst.FOLDER_Video).deleteRecursively()
    }

    /** The editor with [photos] photos, opened from the menu as the picker does. */
    private fun editor(photos: Int = 1) {
        grantStorage()
        launch()
        val paths = (1..photos).map { File(app.cacheDir, "p$it.jpg").apply { outputStream().use { o -> jpeg(o) } }.path }
        // Starts MainFragment from the menu with the photo paths, without going through the
        // picker.
        top().start(MainFragment(ArrayList(paths)))
        idle()
    }

    @Test
    fun musicScreenSelectsPlaysAndAddsASong() {
        // Three songs: one in an album folder under the video folder, one in a Music folder and
        // one in a MySlideShow folder.
        val beat = media(AppConst.FOLDER_Video + "album1/beat.mp3", 30000)
        val mine = media(app.filesDir.path + "/Music/mine.mp3", 20000)
        val other = media(app.filesDir.path + "/MySlideShow/other.mp3", 1000)
        TestMediaStore.songs.addAll(listOf(arrayOf("Beat", beat, 30000L), arrayOf("Mine", mine, 20000L), arrayOf("Other", other, 1000L)))
        val players = ArrayList<MediaPlayer>()
        // Keeps every player created so the test can check later whether one is playing.
        ShadowMediaPlayer.setCreateListener { p, shadow ->
            players += p
            shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
        }
        editor()
        click(R.id.layout_empty_song)
        val music = top() as MusicFragment
        val v = music.requireView()
        val tabs = v.findViewById<TabLayout>(R.id.mTabsStrip)
        assertEquals(listOf("Collection", "Your music"), (0..1).map { tabs.getTabAt(it)!!.text })
        // The child fragments come in tab order, Collection first and then Your music.
        val (online, offline) = music.childFragmentManager.fragments.map { it.requireView() }
        // Collection ends up listing only the album song.
        waitFor { online.findViewById<RecyclerView>(R.id.recycle_online_music).adapter?.itemCount == 1 }
        assertEquals(2, offline.findViewById<RecyclerView>(R.id.recycle_offline_music).adapter!!.itemCount)
        // 30000 ms shows as 00:30.
        assertEquals("00:30", online.row(R.id.recycle_online_music, 0).text(R.id.txt_time_song))
        online.row(R.id.recycle_online_music, 0).performClick()
        assertEquals("Beat", v.text(R.id.txt_name_songgg))
        val play = v.findViewById<ImageView>(R.id.mImgPlay)
        // Reads the icon, then taps, three times: a chosen song plays at once and shows pause, one
        // tap shows play, the next shows pause again.
        val icons = (0..2).map { shadowOf(play.drawable).createdFromResId.also { play.performClick() } }
        assertEquals(listOf(R.drawable.icon_pause, R.drawable.icon_play_music, R.drawable.icon_pause), icons)
        tabs.getTabAt(1)!!.select()
        idle()
        offline.row(R.id.recycle_offline_music, 0).performClick()
        assertEquals("Mine", v.text(R.id.txt_name_songgg))
        // A newly chosen song plays, so one tap pauses it.
        play.performClick()
        assertEquals(R.drawable.icon_play_music, shadowOf(play.drawable).createdFromResId)
        // Home and back again: play still plays the song.
        controller.pause().stop().restart().start().resume()
        idle()
        play.performClick()
        assertTrue(players.any { it.isPlaying })
        click(R.id.txt_add)
        assertEquals("Mine", (top() as MainFragment).requireView().text(R.id.txt_song_name))
    }

    @Test
    fun saveRendersPhotosAndTrimmedSongAtTheSliderVolume() {
        val song = File(app.filesDir, "Music/sea.m4a").apply { parentFile!!.mkdirs() }.path
        // ffmpeg writes a 10-second 440 Hz tone to the song file.
        ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=10", song).start().waitFor()
        TestMediaStore.songs.add(arrayOf("Sea", media(song, 10000), 10000L))
        editor(2)
        click(R.id.layout_timer)
        // Timer row 1 gives 2 s per photo.
        top().requireView().row(R.id.recycle_timer, 1).performClick()
        click(R.id.layout_music)
        // The volume is set to 0 before the song is chosen.
        toZero(top().requireView().findViewById(R.id.seekbar_volume))
        click(R.id.layout_empty_song)
        val music = top().requireView()
        music.findViewById<TabLayout>(R.id.mTabsStrip).getTabAt(1)!!.select()
        idle()
        (top() as MusicFragment).childFragmentManager.fragments[1].requireView().row(R.id.recycle_offline_music, 0).performClick()
        idle()
        val trim = music.findViewById<CustomTrimView>(R.id.trimView)
        trim.drag(0f, 0.2f)
        trim.drag(1f, 0.5f)
        // On the 10-second song the start handle goes to 0.2 × 10 = 2 s, and the end handle, taken
        // from the right edge, goes to 0.5 × 10 = 5 s.
        assertEquals(2 to 5, trim.timeStart to trim.timeEnd)
        click(R.id.txt_add)
        click(R.id.btn_save)
        click(R.id.btn_cancel_render)
        // Cancel asks first; no keeps the render going.
        answer(R.string.no)
        assertTrue(top() is RenderFragment)
        click(R.id.btn_cancel_render)
        answer(R.string.yes)
        // After yes, two seconds of looper time bring back the editor.
        idle(2000)
        assertTrue(top() is MainFragment)
        click(R.id.btn_save)
        val render = top().requireView()
        idle(1000)
        // Waits up to 90 s of real time for the render to finish and open the save screen.
        waitFor(90) { top() is SaveFragment }
        // The old render view's progress bar shows the render moved forward.
        assertTrue(render.findViewById<ProgressBar>(R.id.progressPercentRender).progress > 0)
        // Exactly one mp4, so the cancelled render left no file.
        val video = File(AppConst.FOLDER_Video).listFiles { f -> f.name.endsWith(".mp4") }!!.single().path
        assertEquals(app.getString(R.string.text_save_to, video), top().requireView().text(R.id.txt_path))
        // 720P by default; 2 photos of 2 s; the 3 s of song loop to the end, silent as the slider is at 0.
        assertEquals(listOf(1280.0, 720.0, 4.0), probe(video, "-select_streams", "v", "-show_entries", "stream=width,height,duration"))
        assertEquals(4.0, probe(video, "-select_streams", "a", "-show_entries", "stream=duration")[0], 0.1)
        val level = ProcessBuilder("ffmpeg", "-i", video, "-af", "volumedetect", "-f", "null", "-").redirectErrorStream(true).start()
        // volumedetect writes to stderr, merged here into the read stream; this reading means the
        // audio track is silent.
        assertTrue("max_volume: -91.0 dB" in level.inputStream.bufferedReader().readText())
    }

    @Test
    fun renderScreenLeftOrRecreatedWithinItsFirstSecondRendersNothing() {
        editor()
        // The render screen is popped before anything it posted runs.
        openAndLeave { top().requireView().findViewById<View>(R.id.btn_save).performClick() }
        idle(1000)
        // A second later the editor is still on top.
        assertTrue(top() is MainFragment)
        click(R.id.btn_save)
        assertTrue(top() is RenderFragment)
        // Recreated while the render screen shows.
        recreate()
        idle(1000)
        // Neither the left nor the recreated render screen wrote an mp4.
        assertNull(File(AppConst.FOLDER_Video).list()?.find { it.endsWith(".mp4") })
    }

    @Test
    fun musicScreenRecreatedBeforeItsScanEnds() {
        val gate = CountDownLatch(1)
        // Queues one task on PhotorThread's background runner; then runs after the work finishes.
        fun queue(work: () -> Unit, then: () -> Unit) = PhotorThread.getInstance().runBackground(object : PhotorThread.IBackground {
            override fun doingBackground() = work()
            override fun onCompleted() = then()
            override fun onCancel() {}
        })
        editor()
        // The first task blocks until the gate opens, which happens only after the music screen
        // opens and the activity is recreated.
        queue({ gate.await() }, {})
        click(R.id.layout_empty_song)
        recreate()
        gate.countDown()
        var scanned = false
        queue({}, { scanned = true })
        waitFor { scanned }
        // Once a task queued after the gate has completed, the music screen must still be in the
        // fragment manager.
        assertTrue(activity.supportFragmentManager.fragments.any { it is MusicFragment })
    }

    @Test
    fun saveScreenSharesToEachAppThenEditsOrGoesHome() {
        grantStorage()
        launch()
        val path = media(AppConst.FOLDER_Video + "a.mp4")
        // Opened and left before its posts run; then opened again to check that the second copy
        // still works.
        openAndLeave { top().start(SaveFragment(path, true)) }
        top().start(SaveFragment(path, true))
        idle()
        // The player's source is the file Uri of the video.
        assertEquals(Uri.fromFile(File(path)), top().requireView().findViewById<BetterVideoPlayer>(R.id.player).source)
        val apps = mapOf(R.id.btn_fb to "com.facebook.katana", R.id.btn_insta to "com.instagram.android",
            R.id.btn_whatapp to "com.whatsapp", R.id.btn_yt to "com.google.android.youtube", R.id.btn_twitter to "com.twitter.android")
        // Each share button sends ACTION_SEND aimed at its own app's package.
        for ((id, pkg) in apps) {
            click(id)
            val sent = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_SEND to pkg, sent.action to sent.`package`)
        }
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"))
        shadowOf(app.packageManager).addResolveInfoForIntent(store,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } })
        // With activity checks on, a send to an app that nothing resolves fails. For the
        // btn_whatapp package the app then opens its store page, which the added ResolveInfo makes
        // resolvable.
        shadowOf(app).checkActivities(true)
        click(R.id.btn_whatapp)
        assertEquals(store.data, shadowOf(app).nextStartedActivity.data)
        click(R.id.txt_home)
        // Home returns to the menu.
        assertTrue(top() is MenuFragment)
        top().start(SaveFragment(path, true))
        idle()
        click(R.id.txt_edit)
        // Edit opens the gallery.
        assertTrue(top() is GalleryFragment)
        recreate()
        // After a recreate the save screen is still in the fragment manager.
        assertTrue(activity.supportFragmentManager.fragments.any { it is SaveFragment })
    }
}
