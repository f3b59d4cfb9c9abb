// Stand-in for Firebase Storage (no registry here serves it): the bucket is a local folder named by the
// system property storage.root. A task does its work at once and tells its listeners on the main
// looper. Only the members the app calls.
package com.google.firebase.storage

import android.os.Handler
import android.os.Looper
import java.io.File

class FirebaseStorage {
    val reference = StorageReference("")
}

class StorageException(message: String) : Exception(message)

class StorageReference internal constructor(private val path: String) {
    fun child(path: String) = StorageReference(if (this.path.isEmpty()) path else "${this.path}/$path")

    fun getFile(destination: File) = StorageTask { file().copyTo(destination, true) }

    fun getBytes(maxDownloadSizeBytes: Long) = StorageTask {
        val file = file()
        if (file.length() > maxDownloadSizeBytes) throw StorageException("$path is larger than $maxDownloadSizeBytes bytes")
        file.readBytes()
    }

    private fun file() = System.getProperty("storage.root")?.let { File(it, path) }?.takeIf { it.isFile }
        ?: throw StorageException("Object does not exist at location $path")
}

class StorageTask<T> internal constructor(work: () -> T) {
    private val result = runCatching(work)

    fun addOnSuccessListener(listener: (T) -> Unit) = apply {
        result.onSuccess { Handler(Looper.getMainLooper()).post { listener(it) } }
    }

    fun addOnFailureListener(listener: (Exception) -> Unit) = apply {
        result.onFailure { Handler(Looper.getMainLooper()).post { listener(it as Exception) } }
    }
}
