/*
 * Serves a fixed list of sounds, grouped under header entries, to a sectioned list view. Sections
 * are found by scanning the flat data list: headerList pairs each header with its data index, and
 * item queries take the entries between one header and the next. Adapter positions come two per
 * section, an even header row followed by an odd row for that section's items.
 */
package com.cylelio.tosleep.helper

import com.cylelio.tosleep.R

class WhiteNoiseDataHelperImpl : WhiteNoiseDataHelper {

    /**
     * Order matters here, because each header owns the sounds that follow it up to the next
     * header. This gives four sections of 8, 3, 8 and 3 sounds, with headers at data indices 0, 9,
     * 13 and 22.
     */
    private val data = mutableListOf<WhiteNoiseSound>().apply {
        add(WhiteNoiseSound(isHeader = true, headerText = "NATURE"))
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_rain,
                soundRltPath = "rain.ogg",
                soundName = "Rain"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_forest,
                soundRltPath = "forest.ogg",
                soundName = "Forest"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_ocean,
                soundRltPath = "ocean.ogg",
                soundName = "Ocean"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_wind,
                soundRltPath = "wind.ogg",
                soundName = "Wind"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_creek,
                soundRltPath = "creek.ogg",
                soundName = "Creek"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_night,
                soundRltPath = "night.ogg",
                soundName = "Night"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_fire,
                soundRltPath = "fire.ogg",
                soundName = "Fire"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_heart,
                soundRltPath = "heart_beat.ogg",
                soundName = "Hear Beat"
            )
        )

        add(WhiteNoiseSound(isHeader = true, headerText = "TRANSPORT"))
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_car,
                soundRltPath = "car.ogg",
                soundName = "Car"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_train,
                soundRltPath = "train.ogg",
                soundName = "Train"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_plane,
                soundRltPath = "airplane.ogg",
                soundName = "Air Plane"
            )
        )

        add(WhiteNoiseSound(isHeader = true, headerText = "HOUSEHOLD"))
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_washing_machine,
                soundRltPath = "washing_machine.ogg",
                soundName = "Washing Machine"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_vacuum_cleaner,
                soundRltPath = "vacuum_cleaner.ogg",
                soundName = "Vacuum Cleaner"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_clock,
                soundRltPath = "clock.ogg",
                soundName = "Clock"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_radio,
                soundRltPath = "radio.ogg",
                soundName = "Radio"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_hair_dryer,
                soundRltPath = "hair_dryer.ogg",
                soundName = "Hair dryer"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_fan,
                soundRltPath = "fan.ogg",
                soundName = "Fan"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_shower,
                soundRltPath = "shower.ogg",
                soundName = "Shower"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_cat,
                soundRltPath = "cat_purring.ogg",
                soundName = "Cat Purring"
            )
        )

        add(WhiteNoiseSound(isHeader = true, headerText = "WHITE NOISE"))
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_white_noise,
                soundRltPath = "white_noise.ogg",
                soundName = "White Noise"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_brown_noise,
                soundRltPath = "brown_noise.ogg",
                soundName = "Brown Noise"
            )
        )
        add(
            WhiteNoiseSound(
                iconRes = R.drawable.ic_pink_noise,
                soundRltPath = "pink_noise.ogg",
                soundName = "Pink Noise"
            )
        )
    }

    /**
     * Two rows per section, so the four headers give 8 positions.
     */
    override fun getCount(): Int {
        return getHeaderCount() * 2
    }

    /**
     * Counts the entries after the section's header up to the next header or the end of the list.
     * Section 1 starts at data index 9 and yields 3. An index outside the header list makes
     * headerIndexInDataList throw.
     */
    override fun getCountForHeader(headerIndex: Int): Int {
        val dataIndex = headerIndexInDataList(headerIndex)

        var count = 0
        for (i in data.indices) {
            if (i > dataIndex) {
                if (data[i].isHeader) {
                    break
                } else {
                    count++
                }
            }
        }

        return count
    }

    /**
     * Even positions are header rows and odd positions are item rows, matching the
     * two-rows-per-section layout of getCount.
     */
    override fun getItemViewType(position: Int): Int {
        return if ((position % 2) == 0) {
            HEADER_VIEW_TYPE
        } else {
            ITEM_VIEW_TYPE
        }
    }

    override fun getItem(headerIndex: Int, position: Int): WhiteNoiseSound? {
        // A position beyond the section's sounds gives null through getOrNull; for example,
        // getItem(1, 2) returns the Air Plane sound.
        if (headerIndex > getHeaderCount()) return null

        return dataListInHeader(headerIndex).getOrNull(position)
    }

    override fun getHeaderItem(position: Int): WhiteNoiseSound? {
        // Positions 4 and 5 both map to section 2, whose header is HOUSEHOLD.
        val headerIndex = getHeaderIndex(position)
        // A negative position, such as -1, maps to index -1 and returns null here.
        if (headerIndex < 0 || headerIndex > getHeaderCount()) {
            return null
        }

        return headerList().getOrNull(headerIndex)?.second
    }

    override fun getHeaderIndex(position: Int): Int {
        // For non-negative positions both branches equal integer position / 2, so a header row and
        // the item row after it share one section index.
        return if (position % 2 == 0) {
            position / 2
        } else {
            (position - 1) / 2
        }
    }

    /**
     * Flattens every sound into (section index, position in section, sound); for example, Train
     * becomes (1, 1, Train).
     */
    override fun getPlayListChooser(): List<Triple<Int, Int, WhiteNoiseSound>> {
        val newList = mutableListOf<Triple<Int, Int, WhiteNoiseSound>>()

        // Starts at -1 so that the first header moves it to section 0, and position restarts at
        // each header.
        var headerIndex = -1
        var position = 0
        for (i in data.indices) {
            if (data[i].isHeader) {
                headerIndex++
                position = 0
            } else {
                newList.add(Triple(headerIndex, position, data[i]))
                position++
            }
        }

        return newList
    }

    private fun headerIndexInDataList(headerIndex: Int): Int {
        // Uses plain List indexing, so an index outside 0 until the header count throws instead of
        // returning null.
        return headerList()[headerIndex].first
    }

    private fun headerList(): List<Pair<Int, WhiteNoiseSound>> {
        // Rebuilt on every call, pairing each header with its index in data, such as (9, TRANSPORT
        // header).
        return data.mapIndexed { index, item -> index to item }.filter { it.second.isHeader }
    }

    private fun dataListInHeader(headerIndex: Int): List<WhiteNoiseSound> {
        val headerItems = mutableListOf<WhiteNoiseSound>()
        // Runs the same scan as getCountForHeader, but collects the entries instead of counting
        // them.
        val dataIndex = headerIndexInDataList(headerIndex)
        for (i in data.indices) {
            if (i > dataIndex) {
                if (data[i].isHeader) {
                    break
                } else {
                    headerItems.add(data[i])
                }
            }
        }

        return headerItems
    }

    /**
     * Four for the data above.
     */
    private fun getHeaderCount() = data.count { it.isHeader }
}
