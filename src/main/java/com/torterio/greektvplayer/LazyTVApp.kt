package com.torterio.greektvplayer

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A tab per category over a pager whose page shows that category's channels. With no channels
 * there is one empty tab.
 */
@Composable
fun LazyTVApp(pagerState: PagerState, items: SnapshotStateList<Item>, webView: WebView?, showBack: MutableState<Boolean>, coroutineScope: CoroutineScope) {
    val tabs = ItemList(items).getCategories().map { category ->
        TabItem(0, category) { list ->
            LazyRow {
                items(list.filter { it.localCategory == category }) { ChannelTile(list, it, webView, showBack) }
            }
        }
    }.ifEmpty { listOf(TabItem(0, "", EmptyScreen.content)) }
    Column {
        TabRow(selectedTabIndex = pagerState.currentPage.coerceAtMost(tabs.size - 1)) {
            tabs.forEachIndexed { index, tab ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
                    text = { Text(tab.title) })
            }
        }
        HorizontalPager(count = tabs.size, state = pagerState) { page ->
            tabs[page].screen(items)
        }
    }
}

/**
 * All the channels as tiles in a grid.
 */
@Composable
fun DisplayFrame(items: SnapshotStateList<Item>, webView: WebView?, showBack: MutableState<Boolean>, coroutineScope: CoroutineScope) {
    LazyVerticalGrid(GridCells.Adaptive(96.dp)) {
        items(items) { ChannelTile(items, it, webView, showBack) }
    }
}

@Composable
fun ChannelTile(list: SnapshotStateList<Item>, item: Item, webView: WebView?, showBack: MutableState<Boolean>) {
    val activity = LocalContext.current as MainActivity
    Column(
        Modifier
            .padding(4.dp)
            .clickable { activity.watch(item, webView, showBack) },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ChannelLogo(list, item)
        Text(item.getName(), maxLines = 1)
    }
}

/**
 * The logo, once there is one; when it arrives the item is put back in its list to redraw.
 */
@Composable
fun ChannelLogo(list: SnapshotStateList<Item>, item: Item) {
    item.getImage(ItemReplaceCallback(list, item, list.indexOf(item)))?.let {
        Image(it.asImageBitmap(), item.getName(), Modifier.size(64.dp))
    }
}

/**
 * Opens the channel in the web view when there is one, else in the app that plays the stream or
 * shows the page; a loaded interstitial is shown first. The screen enters browse mode.
 */
fun MainActivity.watch(item: Item, webView: WebView?, showBack: MutableState<Boolean>) {
    mInterstitialAd?.show(this)
    showBack.value = true
    if (webView != null)
        webView.loadUrl(item.url)
    else
        startActivity(Intent(Intent.ACTION_VIEW).apply {
            if (item.type == "stream") setDataAndType(Uri.parse(item.url), "video/*") else data = Uri.parse(item.url)
        })
}
