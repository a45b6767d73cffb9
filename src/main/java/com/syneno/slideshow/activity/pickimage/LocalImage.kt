/*
 * Wraps one image path so it can travel in a Bundle or Intent. writeToParcel writes the path, and
 * CREATOR reads it back in the same order.
 */
package com.syneno.slideshow.activity.pickimage

import android.os.Parcel
import android.os.Parcelable

/**
 * A picked image, passed between screens as a Parcelable.
 */
class LocalImage(val path: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocalImage> {
            // readString() is nullable in Kotlin. The !! relies on writeToParcel having written
            // the non-null path.
            override fun createFromParcel(source: Parcel) = LocalImage(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<LocalImage>(size)
        }
    }
}
