/*
 * Holds app-wide constants and shared state: storage folders under external storage, the feedback
 * address, the transition and per-image duration choices the editor lists, and the in-house ad
 * settings. The vals are built once, when the object is first accessed. SECOND and listApps are
 * vars that any caller can change at run time.
 */
package com.syneno.slideshow.common

import android.os.Environment
import com.bralavex.adhouse.AdHouse
import com.syneno.slideshow.R
import com.syneno.slideshow.imagetovideo.Transition
import com.syneno.slideshow.models.TimerModel
import com.syneno.slideshow.models.TranModel

object AppConst {
    /**
     * Saved videos and unzipped albums live here.
     */
    val FOLDER_Video: String = Environment.getExternalStorageDirectory().absolutePath + "/SlideShow/"

    /**
     * Downloaded zips; a hidden folder, so it is never listed as a video.
     */
    val FOLDER_TEMP_MUSIC: String = FOLDER_Video + ".temp/"

    val EMAIL_FEEDBACK = "feedback@example.com"

    /**
     * RANDOM comes first: the editor selects item 0 and starts on RANDOM.
     */
    val listTran: List<TranModel> = listOf(
        TranModel("Random", R.drawable.tran_random, Transition.RANDOM),
        TranModel("Fade", R.drawable.tran_fade, Transition.FADE),
        TranModel("Slide left", R.drawable.tran_slide_left, Transition.SLIDE_LEFT),
        TranModel("Slide right", R.drawable.tran_slide_right, Transition.SLIDE_RIGHT),
        TranModel("Zoom", R.drawable.tran_zoom_in, Transition.ZOOM_IN)
    )

    /**
     * Seconds per image, starting at 1 like VideoMaker.DURATION_IMAGE.
     */
    val listTimer: List<TimerModel> = (1..10).map { TimerModel(it) }

    /**
     * Rotation time of the in-house ads, in seconds.
     */
    var SECOND: Int = 5

    /**
     * Starts empty. Whatever is assigned here is shared app-wide, because AppConst is a single
     * object.
     */
    var listApps: List<AdHouse> = emptyList()
}
