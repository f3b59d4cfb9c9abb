// Stand-in for Cloud Firestore (no registry here serves it): in-memory collections of documents, each
// kept as a map of the written object's fields. Snapshot listeners hear of every write to their
// collection on the main looper, as the real ones do. Only the members the app calls.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.TreeMap

class FirebaseFirestore {
    private val collections = HashMap<String, CollectionReference>()

    fun collection(path: String) = collections.getOrPut(path) { CollectionReference(Documents()) }
}

class FirebaseFirestoreException(message: String) : Exception(message)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

/** The documents of one collection by id, and the listeners that hear of its writes. */
class Documents {
    val byId = TreeMap<String, Map<String, Any?>>()
    val listeners = ArrayList<() -> Unit>()

    fun write(id: String, fields: Map<String, Any?>) {
        byId[id] = fields
        listeners.toList().forEach { it() }
    }
}

open class Query internal constructor(internal val documents: Documents, private val field: String?) {
    fun orderBy(field: String) = Query(documents, field)

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>) {
        val deliver: () -> Unit = {
            val snapshot = snapshot()
            Handler(Looper.getMainLooper()).post { listener.onEvent(snapshot, null) }
        }
        documents.listeners.add(deliver)
        deliver()
    }

    // Documents come in id order; with a field, sorted by it first (missing values first).
    private fun snapshot() = QuerySnapshot(documents.byId.map { QueryDocumentSnapshot(it.key, it.value) }
        .sortedWith(compareBy { doc -> field?.let { doc.data[it] as Comparable<*>? } }))
}

class CollectionReference internal constructor(documents: Documents) : Query(documents, null) {
    fun document() = DocumentReference(documents, (1..20).map { ID_CHARS.random() }.joinToString(""))

    fun document(id: String) = DocumentReference(documents, id)

    private companion object {
        const val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}

class DocumentReference internal constructor(private val documents: Documents, val id: String) {
    /** Replaces the whole document with the object's fields. */
    fun set(data: Any) = documents.write(id, fieldsOf(data.javaClass).associate { it.name to it.get(data) })
}

class QuerySnapshot internal constructor(private val documents: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {
    val isEmpty get() = documents.isEmpty()

    override fun iterator() = documents.iterator()
}

class QueryDocumentSnapshot internal constructor(val id: String, internal val data: Map<String, Any?>) {
    /** Builds the object through its no-arg constructor, then sets each stored field. */
    fun <T> toObject(type: Class<T>): T = type.getDeclaredConstructor().newInstance().also { obj ->
        fieldsOf(type).filter { it.name in data }.forEach { it.set(obj, data[it.name]) }
    }
}

private fun fieldsOf(type: Class<*>): List<Field> = generateSequence(type) { it.superclass }
    .flatMap { it.declaredFields.asSequence() }
    .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }
    .onEach { it.isAccessible = true }
    .toList()
