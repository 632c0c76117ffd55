/*
 * Binds one white-noise icon cell: it looks up the item by header index and adapter position,
 * marks it selected when it matches the playing pair, and sends taps back to the listener with the
 * same two indices.
 */
package com.cylelio.tosleep.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.cylelio.tosleep.R
import com.cylelio.tosleep.view.SquareImageView

class WhiteNoiseSpecificHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageItem: ImageView by lazy { itemView.findViewById<SquareImageView>(R.id.image_item) }

    fun updateContentView(data: WhiteNoiseSpecificData) {
        // When getItem returns null, the recycled view keeps the image, selection and click
        // handler from its previous binding.
        data.whiteNoiseDataHelper.getItem(data.headerIndex, adapterPosition)?.let { item ->
            imageItem.isSelected = data.currentMediaIndex.first == data.headerIndex && data.currentMediaIndex.second == adapterPosition
            imageItem.setImageResource(item.iconRes)
            imageItem.setOnClickListener {
                data.listener?.onItemClickListener(data.headerIndex, adapterPosition)
            }
        }
    }

}
