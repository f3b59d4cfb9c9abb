package com.torterio.greektvplayer

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import java.util.Locale

/**
 * A channel, one document of the channel collection. Every value has a default, so the database
 * can build it through the no-arg constructor.
 */
data class Item(
    var id: String? = null,
    private var name: String = "",
    var image: String = "",
    var category: String = "",
    var categoryEn: String = "",
    var url: String = "",
    var order: Int = 0,
    var type: String = "",
) {
    fun getName() = name

    /**
     * The category in the device language: Greek, else English.
     */
    val localCategory: String
        get() = if (Locale.getDefault().language == "el") category else categoryEn

    fun isFavorite() = favorites()?.getBoolean(id, false) ?: false

    fun setFavorite(favorite: Boolean) {
        favorites()?.edit()?.putBoolean(id, favorite)?.apply()
    }

    /**
     * The logo from the memory cache, else from external files. Else null, and it is downloaded,
     * cached and the callback gets the item back, so that its list can redraw it.
     */
    fun getImage(callback: (Item) -> Unit): Bitmap? {
        memoryCache?.get(image)?.let { return it }
        getFileImageLocal(image)?.let {
            memoryCache?.put(image, it)
            return it
        }
        CloudFirestoreManager.instance.loadImage(image) {
            memoryCache?.put(image, it)
            callback(copy())
        }
        return null
    }

    private fun favorites() = App.appContext?.getSharedPreferences("favorites", Context.MODE_PRIVATE)

    companion object {
        /**
         * The cache takes an eighth of the memory the VM may use, counted in kilobytes.
         */
        fun initImageCache() {
            memoryCache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()) {
                override fun sizeOf(key: String, value: Bitmap) = value.byteCount / 1024
            }
        }
    }
}
