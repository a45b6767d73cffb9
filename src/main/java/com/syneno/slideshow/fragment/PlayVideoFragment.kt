/*
 * Plays one video file with a BetterVideoPlayer, titled with the video's name, plus buttons to go
 * back and to share the file. The MyVideo given to the constructor supplies both the title and the
 * path. The player gets a file Uri built from that path and is set to autoplay, loop, hide its
 * controls while playing and show a bottom progress bar. Playback is paused in onPause and the
 * player released in onDestroyView.
 */
package com.syneno.slideshow.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.halilibo.bvpkotlin.BetterVideoPlayer
import com.syneno.slideshow.R
import com.syneno.slideshow.java.SharePhotorUtils
import com.syneno.slideshow.models.MyVideo
import java.io.File

class PlayVideoFragment(
    private val video: MyVideo = MyVideo()
) : MySupportFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_play_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showBanner()

        view.findViewById<TextView>(R.id.txt_title).text = video.name

        view.findViewById<ImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Back button calls pop() inherited from MySupportFragment.
                pop()
            }
        })

        view.findViewById<ImageView>(R.id.btn_share).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Shares using the raw file path, not the Uri built for playback below.
                SharePhotorUtils.getInstance().shareVideoMore(context!!, video.path)
            }

        })

        // Each setting looks the player up again by id; the ?. calls skip silently when the layout
        // has no player view.
        view.findViewById<BetterVideoPlayer>(R.id.player)?.setSource(Uri.fromFile(File(video.path)))
        view.findViewById<BetterVideoPlayer>(R.id.player)?.setBottomProgressBarVisibility(true)
        view.findViewById<BetterVideoPlayer>(R.id.player)?.setHideControlsOnPlay(true)
        view.findViewById<BetterVideoPlayer>(R.id.player)?.setAutoPlay(true)
        view.findViewById<BetterVideoPlayer>(R.id.player)?.setLoop(true)
    }

    override fun onPause() {
        super.onPause()
        // Stops playback whenever the fragment pauses; nothing here restarts it on resume.
        view!!.findViewById<BetterVideoPlayer>(R.id.player)?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        view!!.findViewById<BetterVideoPlayer>(R.id.player)?.release()
    }

    private fun showBanner(){
    }

    /**
     * Returning false leaves the back press unhandled by this fragment.
     */
    override fun onBackPressedSupport(): Boolean {
        return false
    }
}
