// Stand-in for Firebase's Kotlin entry point (no registry here serves Firebase): the object that the
// firestore and storage stand-ins hang on.
package com.google.firebase.ktx

object Firebase
