/*
 * Draws the channels as rows of logo, name and favourite star, and keeps a remembered state list
 * equal to a plain list. Tapping a row passes the item to MainActivity.watch and sets
 * selectedIndex to 0. Tapping the star flips the stored favourite flag and puts a copy of the item
 * back into latest so the row redraws. The host context must be a MainActivity.
 */
package com.torterio.greektvplayer

import android.webkit.WebView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * The channels as rows with a favourite star. Tapping a row watches it and returns to index 0.
 */
@Composable
fun DisplayList(latest: SnapshotStateList<Item>, webView: WebView?, showBack: MutableState<Boolean>, coroutineScope: CoroutineScope, selectedIndex: MutableState<Int>) {
    // Under any other host context this cast throws ClassCastException.
    val activity = LocalContext.current as MainActivity
    LazyColumn {
        items(latest) { item ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable {
                        activity.watch(item, webView, showBack)
                        // Index 0 is the view whose shown list ItemFetchCallback keeps in step
                        // with each fetch.
                        selectedIndex.value = 0
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                ChannelLogo(latest, item)
                Text(item.getName(), Modifier.weight(1f).padding(8.dp))
                // The flag is kept in the "favorites" shared preferences under the item's id. The
                // copy then goes to ItemReplaceCallback at the item's current index so the row is
                // redrawn.
                IconButton(onClick = {
                    item.setFavorite(!item.isFavorite())
                    ItemReplaceCallback(latest, item, latest.indexOf(item))(item.copy())
                }) {
                    if (item.isFavorite())
                        Icon(Icons.Rounded.Star, "Αγαπημένο", tint = Color(0xFFFFB300))
                    else
                        Icon(Icons.Rounded.Star, "Όχι αγαπημένο", tint = Color.Gray)
                }
            }
        }
    }
}

/**
 * A remembered list kept equal to the given one.
 */
@Composable
fun rememberMutableStateListOf(list: List<Item>): SnapshotStateList<Item> {
    val remembered = remember { mutableStateListOf<Item>() }
    // Compares contents, so an equal list causes no write and no extra recomposition. A different
    // list is swapped into the same remembered object.
    if (remembered.toList() != list.toList())
        remembered.swapList(list)
    return remembered
}
