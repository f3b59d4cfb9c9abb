package com.torterio.greektvplayer

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * List of channels
 */
class ItemList(data: SnapshotStateList<Item>) {

    /**
     * Data of channel list
     */
    var data = data

    /**
     * Updates the list with one from database. The callback receives null if no list was fetched;
     * the stored data is then emptied.
     */
    fun fetchDatas(callback: (SnapshotStateList<Item>?) -> Unit) {
        CloudFirestoreManager.instance.fetchChannels{
            // Replaces the reference instead of swapping contents, so holders of the previous list
            // see no update; null leaves an empty list.
            data = it ?: SnapshotStateList()
            callback(it)
        }
    }

    /**
     * Categories appear once each, in first-seen order; empty when no data is loaded.
     */
    fun getCategories(): List<String>
        = data.map { it.localCategory }.distinct()


    companion object {

        val instance: ItemList = ItemList(mutableStateListOf())
    }
}
