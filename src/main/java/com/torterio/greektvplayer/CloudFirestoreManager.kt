/*
 * Reads channel items and images from Firebase and writes items back. Firestore data lives in a
 * collection named Development or Production by isBeta, which fetchChannels and insert read at
 * call time, so isBeta must be set first. Images come from Storage under images/, either through a
 * temp file copied into external storage, which needs App's context, or as decoded bytes; the
 * callback runs only on success.
 */
package com.torterio.greektvplayer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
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

        fun productionDevelopment(): String {
            return if (isBeta) "Development" else "Production"
        }

        val instance = CloudFirestoreManager()
    }

    fun loadImage(name: String, callback: (Bitmap) -> Unit) {
        Firebase.storage.reference.child("images/$name").let {
            val localFile = File.createTempFile("ffffff$name", "")
            localFile.deleteOnExit()
            it.getFile(localFile).addOnSuccessListener {
                copyImageFromFireStorage(localFile, name)
                // The callback gets a bitmap only if the copied file decodes; otherwise nothing is
                // reported.
                getFileImageLocal(name)?.let { it1 -> callback(it1) }
            }
                .addOnFailureListener {
                }
        }
    }

    fun loadImage2(name: String, callback: (Bitmap) -> Unit) {
        Firebase.storage.reference.child("images/$name").let {
            // Downloads at most 1024*1024 = 1,048,576 bytes; a larger image fails and the empty
            // failure listener drops it.
            it.getBytes(1024*1024L).addOnSuccessListener {
                val bitmap = BitmapFactory.decodeByteArray(it, 0, it.size)
                callback(bitmap)
            }
                .addOnFailureListener {
                }
        }
    }

    fun fetchChannels(callback: (SnapshotStateList<Item>?) -> Unit) {
        // The listener stays registered and fires on every change to the ordered collection, so
        // the callback may run many times.
        Firebase.firestore.collection(productionDevelopment()).orderBy("order").addSnapshotListener(
            object : EventListener<QuerySnapshot> {
                override fun onEvent(snapshot: QuerySnapshot?, e: FirebaseFirestoreException?) {
                    // Errors, missing snapshots and empty collections all give the callback null.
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

/**
 * Deletes children first because a directory must be empty before File.delete succeeds; the result
 * is only that of the top file.
 */
fun deleteTempFiles(file: File): Boolean {
    if (file.isDirectory()) { // Αν είναι φάκελος
        val list = file.listFiles() // Δημιουργεί μια λίστα αρχείων
        if (list != null) { //Αν η λίστα δεν είναι null
            for (tempFile in list) { //Μέσα από όλη τη λίστα
                deleteTempFiles(tempFile) //Κάνει τα ίδια για όλα τα αρχεία που κρατάει στη λίστα
                Log.d("delete", "delete")
            }
        }
    }
    return file.delete() //Διάγραψε το αρχείο
}


fun getFileImageLocal(name: String): Bitmap? {
    return BitmapFactory.decodeFile(
        App.appContext?.getExternalFilesDir(name)?.getPath(),
    )
}

fun copyImageFromFireStorage(pathFile: File, name: String) {
    val pathBmp = App.appContext?.getExternalFilesDir(name)
    // Copies with overwrite and a 1024-byte buffer; the !! throws if the context or external
    // directory is null.
    pathFile.copyTo(pathBmp!!, true, 1024)
    pathFile.delete()
}



fun insert(
    id: String?=null,
    name: String,
    image: String,
    category: String,
    categoryEn: String,
    url: String,
    order: Int,
    type: String,
) {

    // Without an id Firestore makes a new document ID; with one, set replaces that document.
    val reference = if (id == null) {
        Firebase.firestore.collection(CloudFirestoreManager.productionDevelopment()).document()
    } else {
        Firebase.firestore.collection(CloudFirestoreManager.productionDevelopment()).document(id)
    }
    // The item stores the document's own id, so the two stay equal.
    val item = reference.id.let { Item(it, name, image, category, categoryEn, url, order, type) }
    reference.set(item)

}
