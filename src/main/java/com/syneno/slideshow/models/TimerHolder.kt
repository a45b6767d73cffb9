/*
 * RecyclerView view holder that caches one row's txt_second TextView, looked up once at
 * construction.
 */
package com.syneno.slideshow.models

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syneno.slideshow.R

class TimerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
     val txt_second: TextView = itemView.findViewById(R.id.txt_second)

}
