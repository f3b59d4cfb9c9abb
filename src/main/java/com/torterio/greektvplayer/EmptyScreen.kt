package com.torterio.greektvplayer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Composable screen content that renders nothing.
 */
object EmptyScreen {
    /**
     * Ignores the list it is given and emits no UI, so a tab using it shows an empty screen.
     */
    internal val content: @Composable (items: SnapshotStateList<Item>) -> Unit = { }
}
