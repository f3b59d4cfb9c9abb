package com.torterio.greektvplayer

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

// Fills the screen's lists with the fetched channels; null empties them.
class ItemFetchCallback(private val latest: SnapshotStateList<Item>, private val shownItems: SnapshotStateList<Item>, private val selectedIndex: MutableState<Int>) : (SnapshotStateList<Item>?) -> Unit {
    /**
     * The favourites (any index but 0) keep the list they show.
     */
    override fun invoke(items: SnapshotStateList<Item>?) {
        latest.swapList(items ?: emptyList())
        if (selectedIndex.value == 0)
            shownItems.swapList(latest)
    }
}
