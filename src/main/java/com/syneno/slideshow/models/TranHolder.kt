/*
 * RecyclerView view holder that caches one row's transition image and label; if the row layout
 * lacks either id, construction fails because these non-null properties receive null.
 */
package com.syneno.slideshow.models

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syneno.slideshow.R

class TranHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val img_trans: ImageView = itemView.findViewById(R.id.img_trans)
    val txt_trans: TextView = itemView.findViewById(R.id.txt_trans)
}
