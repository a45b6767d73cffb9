/*
 * Lists the device's photos, newest first, from the media store and lets the user pick them.
 * picked keeps paths in tap order, and each cell shows its 1-based position in that list. The
 * adapter reads photos and picked directly, and every tap toggles the path and rebinds all cells.
 * Next pops this screen and starts the editor from the menu fragment with a copy of the picks.
 */
package com.syneno.slideshow.fragment

import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.syneno.slideshow.R

/**
 * Photo picker: the media store's photos in a grid, picked in tap order; next opens the editor.
 */
class ListPhotoFragment : MySupportFragment() {
    /**
     * Filled once in onViewCreated, before the adapter is attached.
     */
    private val photos = ArrayList<String>()
    private val picked = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadPhotos()
        val recycler = view.findViewById<RecyclerView>(R.id.rcv_photo)
        recycler.layoutManager = GridLayoutManager(context, 3)
        recycler.adapter = PhotoAdapter()
        view.findViewById<TextView>(R.id.btn_back).setOnClickListener { pop() }
        view.findViewById<TextView>(R.id.btn_next).setOnClickListener {
            if (picked.isEmpty()) {
                Toast.makeText(context, R.string.no_photo_picked, Toast.LENGTH_SHORT).show()
            } else {
                // The editor goes on the menu, as a picker's result did, so leaving it returns there.
                val menu = parentFragmentManager.fragments.first { it is MenuFragment } as MenuFragment
                pop()
                // Passes a copy, so later changes to picked do not reach the editor.
                menu.start(MainFragment(ArrayList(picked)))
            }
        }
    }

    private fun loadPhotos() {
        // DATA holds each photo's file path, which Glide loads and which becomes the picked value.
        val column = MediaStore.Images.Media.DATA
        requireContext().contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(column), null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) cursor.getString(0)?.let { photos.add(it) }
        }
    }

    private inner class PhotoHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgPhoto: ImageView = view.findViewById(R.id.img_photo)
        val txtOrder: TextView = view.findViewById(R.id.txt_order)
    }

    private inner class PhotoAdapter : RecyclerView.Adapter<PhotoHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PhotoHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_photo, parent, false))

        override fun getItemCount() = photos.size

        override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
            val path = photos[position]
            Glide.with(this@ListPhotoFragment).load(path).into(holder.imgPhoto)
            // With picked [b, a], cell a shows 2, cell b shows 1, and an unpicked cell gets -1 and
            // is hidden.
            val order = picked.indexOf(path)
            holder.txtOrder.visibility = if (order < 0) View.GONE else View.VISIBLE
            holder.txtOrder.text = (order + 1).toString()
            holder.itemView.setOnClickListener {
                // Unpicking renumbers the later picks, so every cell is rebound.
                if (!picked.remove(path)) picked.add(path)
                notifyDataSetChanged()
            }
        }
    }
}
