package com.torterio.greektvplayer

import android.content.ContentValues.TAG
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback

class AdCallback(private val activity: MainActivity) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        Log.d(TAG, "Ad was dismissed.")
        // A shown ad is not shown again, so a fresh one is requested once it is dismissed.
        activity.loadAds(AdRequest.Builder().build())
    }

    /**
     * Failure only logs; the ad reference is kept and nothing new is requested.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.d(TAG, "Ad failed to show.")
    }

    override fun onAdShowedFullScreenContent() {
        Log.d(TAG, "Ad showed fullscreen content.")
        // Don't forget to set the ad reference to null so you
        // don't show the ad a second time.
        activity.mInterstitialAd = null
    }
}
