package com.torterio.greektvplayer

import android.graphics.Bitmap
import android.util.LruCache
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * The variable for keeping the cache memory
 */
var memoryCache: LruCache<String, Bitmap>? = null

fun List<Item>.getDataWithID(id: String): Item? {
    // Returns the first item whose id matches, or null when none does; empty lists give null.
    return this.filter { it.id.equals(id) }.let { if (it.isNotEmpty()) it[0] else null }
}

/**
 * Extension function for replacing all items in a mutable list with the given ones
 */
fun <T> SnapshotStateList<T>.swapList(newList: List<T>){
    clear()
    addAll(newList)
}
