package com.torterio.greektvplayer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import java.io.File

/**
 * Children go first because delete only removes an empty directory; the result is that of the last
 * delete alone.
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
    val bp = BitmapFactory.decodeFile(
        App.appContext?.getExternalFilesDir(name)?.getPath(),
    )
    return bp
}

/**
 * Overwrites any file already at the target, then removes the download; appContext must be set or
 * the !! throws.
 */
fun copyImageFromFireStorage(pathFile: File, name: String) {
    val pathBmp = App.appContext?.getExternalFilesDir(name)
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

    // A null id makes Firestore generate a new document id; with a given id, set replaces that
    // whole document.
    val reference = if (id == null) {
        Firebase.firestore.collection(CloudFirestoreManager.productionDevelopment()).document()
    } else {
        Firebase.firestore.collection(CloudFirestoreManager.productionDevelopment()).document(id)
    }
    // The document id is also stored inside the item, so the item carries its own id.
    val item = reference.id.let { Item(it, name, image, category, categoryEn, url, order, type) }
    reference.set(item)

}
