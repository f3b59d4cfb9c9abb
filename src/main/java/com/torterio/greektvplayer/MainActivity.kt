/*
 * Builds the channel screen: onCreate sets the shared CloudFirestoreManager flags, prepares the
 * Item image cache, starts ads when they are enabled, and then composes MainScreen inside the app
 * theme. MainScreen keeps all of its UI state in remembered values. latest holds every fetched
 * item, shownItems the subset being listed, query the search text, selectedIndex a nonzero value
 * while a filtered list is active, and showBack whether the search and back mode is on. The top
 * bar's buttons and search field rebuild shownItems from latest and flip those flags, and the body
 * uses them to choose what to draw. A bottom sheet opened from the top bar leads to the About
 * screen, and loadAds fetches an interstitial into mInterstitialAd.
 */
package com.torterio.greektvplayer

import android.os.Bundle
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ListItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.google.accompanist.pager.rememberPagerState
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.torterio.greektvplayer.ui.theme.GreekTVPlayerTheme

import java.util.Locale

import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    /**
     * Holds the last interstitial that loaded successfully; it stays null until a load succeeds
     * and is set back to null when a load fails.
     */
    var mInterstitialAd: InterstitialAd? = null
    @ExperimentalMaterialApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both flags must be set before the ads check below and before setContent, because the
        // bottom bar also reads showAds while composing.
        CloudFirestoreManager.isBeta = false
        CloudFirestoreManager.showAds = true
        // Runs before setContent, so the image cache is ready before any Item is drawn.
        Item.initImageCache()
        if (CloudFirestoreManager.showAds)
            createAds()
        setContent {
            GreekTVPlayerTheme {
                Surface(
                    color = MaterialTheme.colors.background
                ) {
                    MainScreen()
                }
            }
        }
    }

    fun buildDatabase() {
        // Each call passes an id, a display name, an image file name, a category label, a group, a
        // URL, a number and a kind string. The shown ids are grouped by hundreds per group: 0xx
        // Greek, 1xx Local, 2xx Cypriot and 3xx Global.
        insert("001", "ΕΡΤ1", "ert1.webp", "Πανελλαδικά", "Greek", "http://ert-live-bcbs15228.siliconweb.com/media/ert_1/ert_1_3Mbps.m3u8", 1, "stream")
        insert("002", "ΕΡΤ2", "ert2.webp", "Πανελλαδικά", "Greek", "http://ert-live-bcbs15228.siliconweb.com/media/ert_2/ert_2_3Mbps.m3u8", 2, "stream")
        insert("003", "ΕΡΤ3", "ert3.webp", "Πανελλαδικά", "Greek", "http://ert-live-bcbs15228.siliconweb.com/media/ert_3/ert_3_2Mbps.m3u8", 3, "stream")
        insert("004", "Βουλή", "vouli.webp", "Πανελλαδικά", "Greek", "http://streamer-cache.grnet.gr/parliament/hls/webtv.m3u8", 3, "stream")
        insert("005", "MEGA", "mega.png", "Πανελλαδικά", "Greek", "https://c98db5952cb54b358365984178fb898a.msvdn.net/live/S86713049/gonOwuUacAxM/playlist.m3u8", 4, "stream")
        insert("006", "ALPHA", "alpha.webp", "Πανελλαδικά", "Greek", "https://alphatvlive.siliconweb.com/1/Y2Rsd1lUcUVoajcv/UVdCN25h/hls/bpfkbp2c/2728/chunklist.m3u8", 5, "stream")
        insert("007", "STAR", "star.webp", "Πανελλαδικά", "Greek", "http://livestar.siliconweb.com/media/star1/star1.m3u8", 5, "stream")
        insert("008", "OPEN", "open.webp", "Πανελλαδικά", "Greek", "https://liveopencloud.siliconweb.com/1/ZlRza2R6L2tFRnFJ/eWVLSlQx/hls/live/playlist.m3u8", 5, "stream")

        insert("101", "ΕΓΝΑΤΙΑ", "egnatia.webp", "Τοπικά", "Local", "https://video.streams.ovh:1936/egnatiatv/egnatiatv/index.m3u8", 2, "stream")
        insert("102", "KONTRA", "kontra.webp", "Τοπικά", "Local", "http://flashcloud.mediacdn.com/live/kontratv/.m3u8", 2, "stream")
        insert("103", "EPSILON TV", "epsilon.webp", "Τοπικά", "Local", "https://edge1.mystream.gr/video427009/live/playlist.m3u8", 2, "stream")
        insert("104", "E4", "e4.webp", "Τοπικά", "Local", "http://eu2.tv4e.gr:554/live/smil:myStream.sdp.smil/playlist.m3u8", 2, "stream")
        insert("105", "LYCHNOS", "lyxnos.webp", "Τοπικά", "Local", "http://erato.multiserver.gr:1935/imp/imp/playlist.m3u8", 2, "stream")
        insert("106", "CHANNEL 9", "channel9.webp", "Τοπικά", "Local", "https://edge1.mystream.gr/video434018/live/playlist.m3u8", 2, "stream")
        insert("107", "SMILE", "smile.webp", "Τοπικά", "Local", "https://s1.cystream.net/live/smile/playlist.m3u8", 2, "stream")

        insert("200", "ΡΙΚ", "riksat3.webp", "Κυπριακά", "Cypriot", "http://l3.cloudskep.com/cybcsat/abr/playlist.m3u8", 3, "stream")
        insert("201", "Βουλή-Cy", "voulicy.webp", "Κυπριακά", "Cypriot", "https://dev.aftermind.xyz/hls/unitrust/voulitv/index.m3u8?token=YOUR_STREAM_TOKEN", 3, "stream")
        insert("202", "SIGMA", "sigma.webp", "Κυπριακά", "Cypriot", "https://sl2.sigmatv.com/hls/live.m3u8", 3, "stream")

        // The only calls here that pass the kind "link" instead of "stream" are ids 300 and 301.
        insert("300", "NASA", "nasa.png", "Διεθνή", "Global", "https://youtu.be/21X5lGlDOfg", 3, "link")
        insert("301", "Euronews", "sigma.webp", "Διεθνή", "Global", "https://www.youtube.com/watch?v=sPgqEHsONK8", 3, "link")
        insert("302", "EBS", "ebs.png", "Διεθνή", "Global", "https://euc-live.fl.freecaster.net/live/eucom/ebs-audio_int=96000-video=1600000.m3u8", 3, "stream")
    }

    @Composable
    @ExperimentalMaterialApi
    fun MainScreen(viewModel: DataViewModel = DataViewModel(), darkTheme: Boolean = isSystemInDarkTheme()) {
        // The sheet starts collapsed, and with sheetPeekHeight set to 0.dp below, a collapsed
        // sheet is fully hidden until the options button expands it.
        val scaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = BottomSheetState(BottomSheetValue.Collapsed, LocalDensity.current))
        val coroutineScope = rememberCoroutineScope()
        val openSheet = remember { mutableStateOf(false) }
        val pagerState = rememberPagerState()
        val latest = remember { mutableStateListOf<Item>() }
        val showBack = remember { mutableStateOf(false) }
        val selectedIndex = remember { mutableStateOf(0) }
        val shownItems = remember { mutableStateListOf<Item>() }
        val query = remember { mutableStateOf("") }
        val showAbout = remember { mutableStateOf(false) }
        val systemUiController = rememberSystemUiController()
        // The status bar shows only when back mode is off and a filtered list is selected. In the
        // default home view, where selectedIndex is 0, it is hidden.
        systemUiController.isStatusBarVisible = !showBack.value && selectedIndex.value != 0
        val contentScaffoldState = rememberScaffoldState()
        // This call is made on every recomposition of MainScreen. The callback receives the same
        // remembered lists and index that the rest of the screen reads.
        ItemList.instance.fetchDatas(ItemFetchCallback(latest, shownItems, selectedIndex))
        // Back presses are intercepted only while showBack is true. The callback is remembered
        // against the showBack state object, so the same instance is reused across recompositions.
        BackHandler(showBack.value, remember(showBack) { MainScreenBackCallback(showBack) })
        // While showAbout is true, About replaces the whole scaffold. Its dismiss lambda clears
        // the flag, and that brings the scaffold back.
        if (showAbout.value) About { showAbout.value = false } else
        BottomSheetScaffold(
            sheetContent = {
                Column {
                    Row {
                        // The weighted spacers on both sides center the ListItem in the row.
                        Spacer(modifier = Modifier.weight(1f))
                        ListItem(
                            icon = {
                                Icon(Icons.Rounded.KeyboardArrowDown, contentDescription = "Προβολή τηλεοράσεων")
                            }
                        ) {
                            Text("Σκοτεινό", fontWeight = FontWeight.Bold)
                        }
                        Spacer(modifier = Modifier.weight(1f))
                    }

                    // Tapping anywhere in this column collapses the sheet, then opens About.
                    // collapse suspends, so it runs in the remembered coroutine scope.
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .clickable(
                                onClick = {
                                    coroutineScope.launch {
                                        scaffoldState.bottomSheetState.collapse()
                                        showAbout.value = true
                                    }
                                }),
                        horizontalAlignment = Alignment.CenterHorizontally)
                    {
                        Icon(Icons.Rounded.KeyboardArrowUp, contentDescription = "Προβολή τηλεοράσεων", modifier = Modifier.size(24.dp), tint = MaterialTheme.colors.onSurface)
                        // Shows the app's VERSION_NAME on a single unwrapped line, centered and in
                        // italics.
                        Text("Acme Apps " + BuildConfig.VERSION_NAME, modifier = Modifier.fillMaxWidth(), softWrap = false, maxLines = 1, style = TextStyle(fontStyle = FontStyle.Italic, textAlign = TextAlign.Center))
                    }
                }
            },
            scaffoldState = scaffoldState,
            sheetPeekHeight = 0.dp) {
            Scaffold(
                scaffoldState = contentScaffoldState,
                bottomBar = { if (CloudFirestoreManager.showAds) AdvertView() },
                topBar = {
                    TopAppBar(
                        navigationIcon = {
                            if (showBack.value)
                                IconButton(
                                    onClick = {
                                        if (query.value.isNotEmpty()) {
                                            // The back button unwinds one level per tap. First it
                                            // clears a non-empty query, then it resets a nonzero
                                            // selectedIndex, and only after that does it leave
                                            // back mode.
                                            query.value = ""
                                            // Missing items are appended after the ones still
                                            // shown, so the order can differ from latest. For
                                            // example, with latest [A, B, C] and shown [B], the
                                            // result is [B, A, C].
                                            for (item in latest)
                                                if (!shownItems.contains(item))
                                                    shownItems.add(item)
                                        }
                                        else {
                                            if (selectedIndex.value != 0)
                                                selectedIndex.value = 0
                                            else
                                                showBack.value = false
                                        }
                                    })
                            { Icon(Icons.Filled.ArrowBack, "back") }
                            else
                                IconButton(
                                    onClick = {
                                        selectedIndex.value = 0
                                    },
                                    enabled = !showBack.value && (selectedIndex.value != 0 || query.value.isNotEmpty())
                                )
                                { Icon(Icons.Filled.Menu, "TV") }
                        },
                        title = {
                            if (showBack.value)
                                AutoCompleteItems(
                                    textValue = query,
                                    onTextChange = {
                                        if (query.value.isNotEmpty()) {
                                            // Matching is a case-insensitive substring test using
                                            // Locale.ROOT. A query of "st" keeps "STAR", because
                                            // both sides are lowercased before contains is called.
                                            showBack.value = true
                                            shownItems.clear()
                                            for (item in latest) {
                                                val name = item.getName()
                                                if (name.lowercase(Locale.ROOT).contains(query.value.lowercase(Locale.ROOT)))
                                                    shownItems.add(item)
                                            }
                                        } else {
                                            // An empty query restores every item, in the same
                                            // order as latest.
                                            shownItems.clear()
                                            for (item in latest)
                                                shownItems.add(item)
                                        }
                                    },
                                    onItemSelected = { item ->
                                        shownItems.clear()
                                        query.value = item.getName()
                                        shownItems.add(item)
                                    },
                                    queryResults = latest,
                                    placeholder = "Αναζήτηση"
                                )
                            else
                                Text("Tηλεόραση")
                        },
                        actions = {
                            if (showBack.value) {
                                // With no filter selected, this action shows the star button. Once
                                // a filter is active, it shows the home arrow instead.
                                if (selectedIndex.value == 0) {
                                    IconButton(
                                        onClick = {
                                            shownItems.clear()
                                            for (item in latest) {
                                                // Only favorites are kept. Setting selectedIndex to
                                                // a nonzero value then makes the body show
                                                // DisplayList with this subset.
                                                if (item.isFavorite()) {
                                                    shownItems.add(item)
                                                }
                                            }
                                            selectedIndex.value = 9999
                                        })
                                    { Icon(Icons.Rounded.Star, "Αγαπημένα")
                                    }
                                }
                                else {
                                    IconButton(
                                        onClick = {
                                            query.value = ""
                                            for (item in latest) {
                                                // This is the same restore as the back button: items
                                                // already shown keep their place, and the rest of
                                                // latest is appended after them.
                                                if (!shownItems.contains(item)) {
                                                    shownItems.add(item)
                                                }
                                            }
                                            selectedIndex.value = 0
                                        })
                                    { Icon(Icons.Rounded.ArrowBack, "Αρχική") }
                                }
                            }
                            else {
                                // Clears any search text, then toggles the bottom sheet. expand
                                // and collapse suspend, so they run in the remembered coroutine
                                // scope.
                                IconButton(
                                    onClick = {
                                        query.value = ""
                                        coroutineScope.launch {
                                            // The current state decides the direction, so each tap
                                            // flips the sheet between open and hidden.
                                            if (scaffoldState.bottomSheetState.isCollapsed)
                                                scaffoldState.bottomSheetState.expand()
                                            else
                                                scaffoldState.bottomSheetState.collapse()
                                        }
                                    })
                                { Icon(Icons.Rounded.MoreVert, "Επιλογές") }
                            }
                        })
                }) { innerPadding ->
                Box(Modifier.padding(innerPadding)) {
                    // The body has three cases. An active filter or a query shows the list of
                    // shownItems. Outside back mode, the pager sits above the frame. In back mode
                    // without a query or filter, only the frame is shown.
                    if (selectedIndex.value != 0 || query.value.isNotEmpty()) {
                        DisplayList(latest = rememberMutableStateListOf(shownItems), webView = null, showBack, coroutineScope, selectedIndex)
                    }
                    else if (!showBack.value) {
                        Column {
                            // LazyTVApp reads latest through rememberMutableStateListOf, while
                            // DisplayFrame below receives latest directly.
                            LazyTVApp(pagerState, rememberMutableStateListOf(latest), webView = null, showBack, coroutineScope)
                            DisplayFrame(latest, webView = null, showBack, coroutineScope)
                        }
                    } else {
                        DisplayFrame(latest, webView = null, showBack, coroutineScope)
                    }
                }
            }
        }
    }

    /**
     * The SDK is initialized and the first interstitial request is sent right away. The request is
     * not held back until the empty initialization callback runs.
     */
    private fun createAds() {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this) {
        }
        loadAds(AdRequest.Builder().build())
    }

    /**
     * The ad unit id is read from the string resource pop. The callback writes its result into
     * mInterstitialAd on this activity, so the field stays null until a load succeeds.
     */
    fun loadAds(adRequest: AdRequest) {
        InterstitialAd.load(
            applicationContext,
            applicationContext.getString(R.string.pop), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    // A successful load stores the ad and attaches an AdCallback built with this
                    // activity, which will receive the ad's full-screen events.
                    mInterstitialAd = interstitialAd
                    if (mInterstitialAd != null) {
                        mInterstitialAd?.fullScreenContentCallback = AdCallback(this@MainActivity)
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.")
                    }
                }
            })
    }
}
