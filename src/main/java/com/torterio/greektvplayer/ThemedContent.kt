/*
 * Wraps the activity's MainScreen in a Surface painted with the current Material theme's
 * background color, invoked like a composable function.
 */
package com.torterio.greektvplayer

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

class ThemedContent(private val activity: MainActivity) {
    @Composable
    operator fun invoke() {
        // The color comes from the nearest enclosing MaterialTheme.
        Surface(color = MaterialTheme.colors.background) {
            activity.MainScreen()
        }
    }
}
