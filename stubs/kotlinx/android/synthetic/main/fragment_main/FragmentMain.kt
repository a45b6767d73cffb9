// Replacement for the Kotlin Android Extensions plugin's synthetic properties of
// res/layout/fragment_main.xml: one Fragment extension per view id used through this import.
package kotlinx.android.synthetic.main.fragment_main

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.syneno.slideshow.R
import com.syneno.slideshow.customView.CustomPreviewView

/**
 * Each read looks the view up again with findViewById. The plugin caches views per fragment until
 * onDestroyView clears the cache.
 */
val Fragment.imgBack get() = SyntheticViews.find<ImageView>(this, R.id.imgBack)
val Fragment.mImgControl get() = SyntheticViews.find<ImageView>(this, R.id.mImgControl)
val Fragment.btn_delete_music get() = SyntheticViews.find<ImageView>(this, R.id.btn_delete_music)
val Fragment.img_volume get() = SyntheticViews.find<ImageView>(this, R.id.img_volume)
val Fragment.img_tran get() = SyntheticViews.find<ImageView>(this, R.id.img_tran)
val Fragment.img_timer get() = SyntheticViews.find<ImageView>(this, R.id.img_timer)
val Fragment.img_music get() = SyntheticViews.find<ImageView>(this, R.id.img_music)
val Fragment.btn_save get() = SyntheticViews.find<TextView>(this, R.id.btn_save)
val Fragment.mTvTimeControl get() = SyntheticViews.find<TextView>(this, R.id.mTvTimeControl)
val Fragment.mTvDuration get() = SyntheticViews.find<TextView>(this, R.id.mTvDuration)
val Fragment.txt_song_name get() = SyntheticViews.find<TextView>(this, R.id.txt_song_name)
val Fragment.txt_tran get() = SyntheticViews.find<TextView>(this, R.id.txt_tran)
val Fragment.txt_timer get() = SyntheticViews.find<TextView>(this, R.id.txt_timer)
val Fragment.txt_music get() = SyntheticViews.find<TextView>(this, R.id.txt_music)
val Fragment.mSeekBar get() = SyntheticViews.find<SeekBar>(this, R.id.mSeekBar)
val Fragment.seekbar_volume get() = SyntheticViews.find<SeekBar>(this, R.id.seekbar_volume)
val Fragment.mCustomPreviewView get() = SyntheticViews.find<CustomPreviewView>(this, R.id.mCustomPreviewView)
val Fragment.recycle_tran get() = SyntheticViews.find<RecyclerView>(this, R.id.recycle_tran)
val Fragment.recycle_timer get() = SyntheticViews.find<RecyclerView>(this, R.id.recycle_timer)
val Fragment.layout_change_timer get() = SyntheticViews.find<LinearLayout>(this, R.id.layout_change_timer)
val Fragment.layout_add_music get() = SyntheticViews.find<LinearLayout>(this, R.id.layout_add_music)
val Fragment.layout_empty_song get() = SyntheticViews.find<LinearLayout>(this, R.id.layout_empty_song)
val Fragment.layout_has_music get() = SyntheticViews.find<LinearLayout>(this, R.id.layout_has_music)
val Fragment.layout_tran get() = SyntheticViews.find<LinearLayout>(this, R.id.layout_tran)
val Fragment.layout_timer get() = SyntheticViews.find<LinearLayout>(this, R.id.layout_timer)
val Fragment.layout_music get() = SyntheticViews.find<LinearLayout>(this, R.id.layout_music)
val Fragment.layout_placeholder_2 get() = SyntheticViews.find<RelativeLayout>(this, R.id.layout_placeholder_2)
