/*
 * RecyclerView view holder that caches a song row's time text, name text and container layout,
 * each looked up once by id when the holder is built.
 */
package com.syneno.slideshow.models

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syneno.slideshow.R

class MusicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val txt_time: TextView = itemView.findViewById(R.id.txt_time_song)
    val txt_name: TextView = itemView.findViewById(R.id.txt_name_song)
    val layoutSong: LinearLayout = itemView.findViewById(R.id.layout_song)
}
