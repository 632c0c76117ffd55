/*
 * Builds a two-level list: the outer adapter asks WhiteNoiseDataHelper how many rows there are and
 * which view type each has, then inflates a header layout for HEADER_VIEW_TYPE and a sounds layout
 * for anything else. Each sounds row owns a nested SoundsAdapter laid out in a four-column grid.
 * Binding hands that adapter a WhiteNoiseSpecificData holding the selection, the row's header
 * index, the helper and the click listener. The nested adapter then takes its count from the
 * helper for that one header and passes the same data to every cell. currentMediaIndex is copied
 * into the data only at bind time, so a new selection shows only once the outer rows are rebound.
 */
package com.cylelio.tosleep.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylelio.tosleep.R
import com.cylelio.tosleep.helper.HEADER_VIEW_TYPE
import com.cylelio.tosleep.helper.WhiteNoiseDataHelper

/**
 * Rows of the data helper: each header row shows the header's text, and the item row after it a
 * grid of that header's sounds. currentMediaIndex is (headerIndex, position) of the selected sound.
 */
class WhiteNoiseAdapter(
    private val whiteNoiseDataHelper: WhiteNoiseDataHelper,
    var currentMediaIndex: Pair<Int, Int>,
    private val listener: OnWhiteNoiseItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = whiteNoiseDataHelper.getCount()

    override fun getItemViewType(position: Int): Int = whiteNoiseDataHelper.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Every view type other than HEADER_VIEW_TYPE is treated as a sounds row, so the helper
        // needs no second constant here.
        return if (viewType == HEADER_VIEW_TYPE) {
            HeaderHolder(inflater.inflate(R.layout.item_white_noise_header, parent, false))
        } else {
            SoundsHolder(inflater.inflate(R.layout.item_white_noise_sounds, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderHolder -> holder.headerText.text = whiteNoiseDataHelper.getHeaderItem(position)?.headerText
            is SoundsHolder -> holder.sounds.data = WhiteNoiseSpecificData(
                currentMediaIndex, whiteNoiseDataHelper.getHeaderIndex(position), whiteNoiseDataHelper, listener
            )
        }
    }

    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerText: TextView = itemView.findViewById(R.id.tv_header)
    }

    class SoundsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sounds = SoundsAdapter()

        init {
            itemView.findViewById<RecyclerView>(R.id.sound_list).apply {
                layoutManager = GridLayoutManager(context, SOUND_COLUMNS)
                adapter = sounds
            }
        }
    }

    /**
     * The sounds of one header; setting data rebinds them all, so the selection shows anew.
     */
    class SoundsAdapter : RecyclerView.Adapter<WhiteNoiseSpecificHolder>() {
        var data: WhiteNoiseSpecificData? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * With no data set yet the grid has zero cells; once data is set, the count comes from the
         * helper for that single header index.
         */
        override fun getItemCount(): Int = data?.let { it.whiteNoiseDataHelper.getCountForHeader(it.headerIndex) } ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhiteNoiseSpecificHolder =
            WhiteNoiseSpecificHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_white_noise_sound, parent, false))

        override fun onBindViewHolder(holder: WhiteNoiseSpecificHolder, position: Int) {
            data?.let { holder.updateContentView(it) }
        }
    }

    companion object {
        const val SOUND_COLUMNS = 4
    }
}
