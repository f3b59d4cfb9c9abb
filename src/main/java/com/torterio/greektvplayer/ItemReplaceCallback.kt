package com.torterio.greektvplayer

import androidx.compose.runtime.snapshots.SnapshotStateList

// Puts the updated item back at the position of the one it replaces.
class ItemReplaceCallback(private val list: SnapshotStateList<Item>, private val item: Item, private val index: Int) : (Item) -> Unit {
    /**
     * The index must be at most the list size after removal, or add throws.
     */
    override fun invoke(newItem: Item) {
        list.remove(item)
        list.add(index, newItem)
    }
}
