/*
 * RecyclerView view holder for one video row that caches its main image, share and delete buttons,
 * and name, date and time labels, each found by id at construction, with no click handling
 * attached here.
 */
package com.syneno.slideshow.models

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syneno.slideshow.R

class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val img: ImageView = itemView.findViewById(R.id.img_main)
    val btn_share: ImageView = itemView.findViewById(R.id.btn_share)
    val btn_delete: ImageView = itemView.findViewById(R.id.btn_delete)
    val tv_name: TextView = itemView.findViewById(R.id.tv_name)
    val tv_date: TextView = itemView.findViewById(R.id.tv_date)
    val tv_time: TextView = itemView.findViewById(R.id.tv_time)
}
