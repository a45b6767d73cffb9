/*
 * Gives the UI tests a content provider that serves photo paths and song rows from shared lists.
 * It also gives them a base class that empties that store before each test, launches MainActivity
 * through an ActivityController, and drives it with clicks, back presses and main-looper idling.
 * Background work is awaited by polling in real time while idling the looper. A test that serves a
 * remote config through a temporary file has it blanked and fetched again afterwards, together
 * with the AppConst values it changes.
 */
package com.syneno.slideshow

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.syneno.slideshow.activity.MainActivity
import com.syneno.slideshow.common.AppConst
import com.syneno.slideshow.fragment.MySupportFragment
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/** The media store, which the host lacks: photo paths and songs (title, path, ms) a test puts there. */
class TestMediaStore : ContentProvider() {
    override fun onCreate() = true
    /**
     * Any Uri containing "images" gets a one-column _data cursor of photo paths; every other Uri
     * gets the song rows, so each row must hold title, path and duration in that order.
     * Projection, selection and order are ignored.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        if ("images" in u.toString()) MatrixCursor(arrayOf("_data")).apply { photos.forEach { addRow(arrayOf(it)) } }
        else MatrixCursor(arrayOf("title", "_data", "duration")).apply { songs.forEach { addRow(it) } }
    override fun getType(u: Uri): String? = null
    override fun insert(u: Uri, v: ContentValues?): Uri? = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

    companion object {
        /**
         * Shared by every test; host clears both, so rows added before host runs are dropped.
         */
        val photos = ArrayList<String>()
        val songs = ArrayList<Array<Any>>()
    }
}

/** Starts the app as a user does and drives it through its views. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTestSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()
    lateinit var activity: MainActivity
    lateinit var controller: ActivityController<MainActivity>
    private var config: File? = null

    @Before
    fun host() {
        // Native graphics start here, on the test's thread, before any background decode.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        // One external storage, as on a device: the app's folder was fixed by the first test.
        ShadowEnvironment.setExternalStorageDirectory(File(AppConst.FOLDER_Video).parentFile!!.toPath())
        TestMediaStore.photos.clear()
        TestMediaStore.songs.clear()
        // Registered under the media authority, the one MediaStore Uris use, so the app's media
        // queries reach this provider.
        Robolectric.setupContentProvider(TestMediaStore::class.java, "media")
    }

    fun setOnline(online: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only the offline case changes anything: with no active network info the app sees no
        // connection, while online keeps the shadow's default network.
        if (!online) shadowOf(cm).setActiveNetworkInfo(null)
    }

    fun grantStorage() = shadowOf(app).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Starts MainActivity offline, so the splash hands over to the menu at once. */
    fun launch(online: Boolean = false): MainActivity {
        setOnline(online)
        // setup() takes the activity through create, start and resume to visible before the first
        // idle.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        idle()
        return activity
    }

    /** Serves the remote config's "listapp" value from a file, as the console would. */
    fun remoteConfig(listapp: String) {
        // The listapp text goes in as a JSON string value, so the file holds exactly what the test
        // passed, escaped.
        config = File.createTempFile("remote", ".json").apply { writeText(Gson().toJson(mapOf("listapp" to listapp))) }
        System.setProperty("slideshow.remoteconfig.file", config!!.path)
    }

    @After
    fun emptyRemoteConfig() {
        // Only tests that called remoteConfig have a file to reset.
        val file = config ?: return
        file.writeText("{}")
        // The fetch runs while the property still points at the emptied file, and it is awaited
        // before the property is cleared.
        val reset = FirebaseRemoteConfig.getInstance().fetchAndActivate()
        waitFor { reset.isComplete }
        System.clearProperty("slideshow.remoteconfig.file")
        // Puts back the seconds and app list that a served config can change.
        AppConst.SECOND = 5
        AppConst.listApps = emptyList()
    }

    fun idle(ms: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        // idle runs whatever is due now; a positive ms then moves the looper clock forward, so
        // delayed posts within that span run too.
        looper.idle()
        if (ms > 0) looper.idleFor(Duration.ofMillis(ms))
    }

    /** Waits (in real time) for background work that posts back to the main looper. */
    fun waitFor(seconds: Int = 20, done: () -> Boolean) {
        // With the default 20 s this is about 400 rounds of 50 ms. A timeout returns quietly, so
        // the caller's next assertion reports it.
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

    /** Opens a screen with [open] and leaves it before anything it posted has run. */
    fun openAndLeave(open: () -> Unit) {
        open()
        // Commits the opening transaction and pops it at once, so the screen is gone while its
        // posted work is still queued; the idle after it runs that work.
        activity.supportFragmentManager.run { executePendingTransactions(); popBackStackImmediate() }
        idle()
    }

    /** The activity is made again, as after a rotation. */
    fun recreate() {
        controller.recreate()
        // recreate replaces the activity, so the old reference must not be kept.
        activity = controller.get()
        idle()
    }

    fun back() {
        activity.onBackPressed()
        idle()
    }
}
