/*
 * Tests the slideshow editor the way a user reaches it. Photos written to external storage and
 * listed in TestMediaStore are tapped in the picker and passed on to MainFragment. The tests then
 * work the preview, transitions, seconds per photo, music screen, volume and leave dialog through
 * the views, plus album downloads and unzipping. Each photo lasts one second, media players report
 * calls made in a wrong state as errors, and the video folder is deleted after each test.
 */
package com.syneno.slideshow

import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.syneno.slideshow.common.AppConst
import com.syneno.slideshow.customView.CustomTrimView
import com.syneno.slideshow.fragment.ListPhotoFragment
import com.syneno.slideshow.fragment.MainFragment
import com.syneno.slideshow.fragment.MenuFragment
import com.syneno.slideshow.fragment.MusicFragment
import com.syneno.slideshow.fragment.MusicOfflineFragment
import com.syneno.slideshow.fragment.MusicOnlineFragment
import com.syneno.slideshow.imagetovideo.VideoMaker
import com.syneno.slideshow.screens.drag
import com.syneno.slideshow.screens.media
import com.syneno.slideshow.screens.toZero
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class EditorTest : AppTestSupport() {
    /**
     * A getter, so it reads the directory that host set for the current test.
     */
    private val ext get() = Environment.getExternalStorageDirectory()

    @Before
    fun media() {
        // As on a device: a call in a wrong state reports an error instead of playing nothing.
        ShadowMediaPlayer.setCreateListener { _, p -> p.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE }
        // One second per photo, so three photos give 00:03.
        VideoMaker.DURATION_IMAGE = 1f
    }

    @After
    fun clean() {
        File(AppConst.FOLDER_Video).deleteRecursively()
    }

    private fun <T : View> v(id: Int): T = top().requireView().findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()

    private fun row(list: RecyclerView, i: Int): View {
        // Idles 100 ms first so the list has bound its rows; a row that is not bound makes the !!
        // throw.
        idle(100)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun tap(list: RecyclerView, i: Int) {
        row(list, i).performClick()
        idle()
    }

    /**
     * Adds a 10-second song row whose title is the file name without its extension and whose path
     * is also registered with the media shadows.
     */
    private fun song(path: String) = TestMediaStore.songs.add(arrayOf(File(path).nameWithoutExtension, media(path, 10000), 10000L))

    /**
     * With start false it uses the activity the test already launched. Photos are written and
     * listed before layout_new opens the picker, so its query finds them; rows 0 to photos-1 are
     * tapped in order, then next opens the editor.
     */
    private fun openEditor(photos: Int, start: Boolean = true): MainFragment {
        grantStorage()
        if (start) launch()
        repeat(photos) { i ->
            val f = File(ext, "DCIM/p$i.jpg").apply { parentFile!!.mkdirs() }
            // Real 64x48 JPEGs, so decoding them yields a picture.
            f.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            TestMediaStore.photos.add(f.path)
        }
        click(R.id.layout_new)
        repeat(photos) { tap(v(R.id.rcv_photo), it) }
        click(R.id.btn_next)
        idle()
        return top() as MainFragment
    }

    @Test
    fun newSlideshowPicksPhotosIntoEditor() {
        grantStorage()
        launch()
        click(R.id.layout_new)
        assertTrue(top() is ListPhotoFragment)
        click(R.id.btn_next)
        // With no photo tapped, next leaves the picker open.
        assertTrue(top() is ListPhotoFragment)
        back()
        openEditor(3, start = false)
        assertEquals("00:03", text(R.id.mTvDuration))
    }

    @Test
    fun previewPlaysPausesAndSeeks() {
        openEditor(2)
        val control = v<View>(R.id.mImgControl)
        // The preview plays on opening, so the control icon stays hidden until a tap pauses it.
        assertEquals(View.INVISIBLE, control.visibility)
        click(R.id.mCustomPreviewView)
        assertEquals(View.VISIBLE, control.visibility)
        val paused = text(R.id.mTvTimeControl)
        idle(1500)
        // While paused, 1.5 s of looper time leaves the time text unchanged.
        assertEquals(paused, text(R.id.mTvTimeControl))
        click(R.id.mCustomPreviewView)
        assertEquals(View.INVISIBLE, control.visibility)
        idle(1500)
        // Playing again for 1.5 s, the text shows whole seconds, so 00:01.
        assertEquals("00:01", text(R.id.mTvTimeControl))
        toZero(v(R.id.mSeekBar))
        assertEquals("00:00", text(R.id.mTvTimeControl))
        // Sliding back to 0 also pauses, so the control icon shows again.
        assertEquals(View.VISIBLE, control.visibility)
    }

    @Test
    fun transitionAndTimePerPhotoRows() {
        openEditor(2)
        click(R.id.layout_tran)
        val tran = v<RecyclerView>(R.id.recycle_tran)
        val white = ContextCompat.getColor(app, R.color.white)
        // A row counts as selected when its label is white; only the first three rows are checked.
        fun selected() = (0 until 3).filter { row(tran, it).findViewById<TextView>(R.id.txt_trans).currentTextColor == white }
        assertEquals(listOf(0), selected())
        tap(tran, 2)
        assertEquals(listOf(2), selected())
        // Tapping the selected row again keeps it the only one selected.
        tap(tran, 2)
        assertEquals(listOf(2), selected())
        click(R.id.layout_timer)
        assertEquals(View.VISIBLE, v<View>(R.id.layout_change_timer).visibility)
        tap(v(R.id.recycle_timer), 2)
        // Timer row 2 makes each of the two photos 3 s long, giving 00:06.
        assertEquals("00:06", text(R.id.mTvDuration))
    }

    @Test
    fun songFromMusicScreenWithTrimThenDelete() {
        // Added before the editor opens, so the device-song list finds it.
        song("$ext/Music/Beach.mp3")
        openEditor(2)
        click(R.id.layout_music)
        click(R.id.layout_empty_song)
        val music = top() as MusicFragment
        // Tab 1 is the device-song list.
        v<TabLayout>(R.id.mTabsStrip).getTabAt(1)!!.select()
        idle()
        val offline = music.childFragmentManager.fragments.filterIsInstance<MusicOfflineFragment>().single()
        tap(offline.requireView().findViewById(R.id.recycle_offline_music), 0)
        val trim = v<CustomTrimView>(R.id.trimView)
        // On the 10-second song, dragging from the left edge to 0.3 of the width puts the start at
        // 0.3 × 10 = 3 s.
        trim.drag(0f, 0.3f)
        assertEquals(3, trim.timeStart)
        click(R.id.txt_add)
        assertTrue(top() is MainFragment)
        assertEquals("Beach", text(R.id.txt_song_name))
        assertEquals(View.VISIBLE, v<View>(R.id.layout_has_music).visibility)
        // The preview plays again with the song, so one tap pauses it.
        assertEquals(View.INVISIBLE, v<View>(R.id.mImgControl).visibility)
        click(R.id.mCustomPreviewView)
        assertEquals(View.VISIBLE, v<View>(R.id.mImgControl).visibility)
        click(R.id.btn_delete_music)
        assertEquals(View.VISIBLE, v<View>(R.id.layout_empty_song).visibility)
        assertEquals(View.GONE, v<View>(R.id.layout_has_music).visibility)
    }

    @Test
    fun volumeOffThenBackAsksBeforeLeaving() {
        openEditor(2)
        click(R.id.layout_music)
        toZero(v(R.id.seekbar_volume))
        // VideoMaker.VOLUME outlives the test, so it is set back to 1 by hand after the check.
        assertEquals(0f, VideoMaker.VOLUME)
        assertEquals(R.drawable.ic_sound_off, shadowOf(v<ImageView>(R.id.img_volume).drawable).createdFromResId)
        VideoMaker.VOLUME = 1f
        back()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(top() is MainFragment)
        back()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(top() is MenuFragment)
    }

    @Test
    fun albumsDownloadFailThenUnzippedAlbumIsListedInCollection() {
        val editor = openEditor(1)
        fun logs() = ShadowLog.getLogsForTag("dsk").map { it.msg }
        // Waits until the failure text has been logged at least twice under the dsk tag, once for
        // each album named in the log.
        waitFor { logs().count { "tai that bai" in it } >= 2 }
        assertTrue(logs().containsAll(listOf("name album1.zip", "name album2.zip")))
        assertTrue(logs().count { "tai that bai" in it } >= 2)
        // A failed download leaves no album folder.
        assertFalse(File(AppConst.FOLDER_Video + "album1").exists())
        click(R.id.layout_music)
        click(R.id.layout_empty_song)
        val online = (top() as MusicFragment).childFragmentManager.fragments.filterIsInstance<MusicOnlineFragment>().single()
        waitFor { online.requireView().findViewById<RecyclerView>(R.id.recycle_online_music).adapter != null }
        // The online list starts empty, so its empty text shows.
        assertEquals(View.VISIBLE, online.requireView().findViewById<View>(R.id.txt_empty_song).visibility)
        File(AppConst.FOLDER_TEMP_MUSIC).mkdirs()
        val list = online.requireView().findViewById<RecyclerView>(R.id.recycle_online_music)
        // Each album that arrives adds its songs once, after the songs already listed.
        for ((album, name) in listOf("album1" to "Sea", "album2" to "Wave")) {
            // The zip goes into the temp music folder that unzipping reads from, with one entry
            // inside a folder named after the album.
            ZipOutputStream(File(AppConst.FOLDER_TEMP_MUSIC + "$album.zip").outputStream()).use {
                it.putNextEntry(ZipEntry("$album/$name.mp3"))
                it.write("mp3".toByteArray())
            }
            val unzipped = AppConst.FOLDER_Video + "$album/$name.mp3"
            // The song row points at the path the unzip will produce.
            song(unzipped)
            editor.actionUnZip("$album.zip")
            // The unzipped path reaching the media scanner shows that this album's unzip has
            // finished.
            waitFor { unzipped in ShadowMediaScannerConnection.getSavedPaths() }
            assertTrue(File(unzipped).exists())
            // A second of looper time lets the online list refresh before the next album.
            idle(1000)
        }
        // Sea came first, so it stays in row 0, and Wave follows it.
        assertEquals(listOf("Sea", "Wave"), (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.txt_name_song).text })
        assertEquals(View.GONE, online.requireView().findViewById<View>(R.id.txt_empty_song).visibility)
    }
}
