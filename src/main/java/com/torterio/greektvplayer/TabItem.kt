package com.torterio.greektvplayer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Data structure for containing information about a tab and its associated screen.
 */
data class TabItem(
    var icon:   Int,
    var title:  String,
    var screen: @Composable (SnapshotStateList<Item>) -> Unit
)
