/*
 * Shows a full-width banner ad, or a red "Advert Here" placeholder when Compose renders in
 * inspection mode, such as a preview, where the ad view cannot run; a landscape preview shows the
 * result.
 */
package com.torterio.greektvplayer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

@Composable
fun AdvertView(modifier: Modifier = Modifier) {
    if (LocalInspectionMode.current) {
        // Στο Preview;
        Text(
            text = "Advert Here",
            modifier = modifier
                .fillMaxWidth()
                .background(Color.Red)
                .padding(horizontal = 2.dp, vertical = 6.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
        )
    } else {
        // Στην κανονική εφαρμογή;
        AndroidView(
            modifier = modifier.fillMaxWidth(),
            factory = { context ->
                AdView(context).apply {
                    // The factory runs once when the view is created, so the size, the ad unit ID
                    // from the string resource and the first load are set only then.
                    setAdSize(AdSize.BANNER)
                    adUnitId = context.getString(R.string.ad_id_banner)
                    loadAd(AdRequest.Builder().build())
                }
            },
        )
    }
}

/**
 * Previews at 640 by 360, a landscape phone size.
 */
@Preview(device = "spec:shape=Normal,width=640,height=360")
@Composable
fun AdvertPreview() {
    AdvertView()
}
