package com.torterio.greektvplayer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import java.io.File

class CloudFirestoreManager {

    companion object {
        var showAds = true
        var isBeta = true

        /**
         * The collection name follows the flag: isBeta true reads and writes "Development", false
         * "Production".
         */
        fun productionDevelopment(): String {
            return if (isBeta) "Development" else "Production"
        }

        val instance = CloudFirestoreManager()
    }

    /**
     * Downloads to a temp file, copies it into external files storage and decodes it from there;
     * the callback fires only if that decode gives a bitmap, and a failed download is ignored.
     */
    fun loadImage(name: String, callback: (Bitmap) -> Unit) {
        Firebase.storage.reference.child("images/$name").let {
            val localFile = File.createTempFile("ffffff$name", "")
            localFile.deleteOnExit()
            it.getFile(localFile).addOnSuccessListener {
                copyImageFromFireStorage(localFile, name)
                getFileImageLocal(name)?.let { it1 -> callback(it1) }
            }
                .addOnFailureListener {
                }
        }
    }

    fun loadImage2(name: String, callback: (Bitmap) -> Unit) {
        Firebase.storage.reference.child("images/$name").let {
            // The limit is 1024*1024 = 1,048,576 bytes; a larger image fails, and since failures
            // are ignored the callback never runs.
            it.getBytes(1024*1024L).addOnSuccessListener {
                val bitmap = BitmapFactory.decodeByteArray(it, 0, it.size)
                callback(bitmap)
            }
                .addOnFailureListener {
                }
        }
    }

    fun fetchChannels(callback: (SnapshotStateList<Item>?) -> Unit) {
        // The listener stays registered, so the callback can fire again on each change with a
        // fresh list sorted by "order".
        Firebase.firestore.collection(productionDevelopment()).orderBy("order").addSnapshotListener(
            object : EventListener<QuerySnapshot> {
                override fun onEvent(snapshot: QuerySnapshot?, e: FirebaseFirestoreException?) {
                    // An error, a missing snapshot and an empty collection all reach the caller as
                    // null.
                    if (e != null || snapshot == null) {
                        callback(null)
                        return
                    }

                    if (snapshot.isEmpty) {
                        callback(null)
                    } else {
                        val list = SnapshotStateList<Item>()
                        for (doc in snapshot) {
                            val obj = doc.toObject(Item::class.java)
                            list.add(obj)
                        }
                        callback(list)
                    }
                }
            },
        )
    }
}
