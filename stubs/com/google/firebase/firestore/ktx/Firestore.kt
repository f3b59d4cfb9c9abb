// Stand-in for Cloud Firestore's Kotlin entry point: one in-memory database for the process.
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase

private val database = FirebaseFirestore()

val Firebase.firestore: FirebaseFirestore
    get() = database
