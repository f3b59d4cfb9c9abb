// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the banner is an empty
// view that keeps the banner's place and every interstitial load answers no fill. Only the members the app calls.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

object MobileAds {
    fun initialize(context: Context, listener: () -> Unit) {
        Handler(Looper.getMainLooper()).post(listener)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        val BANNER = AdSize(320, 50)
    }
}

class AdView(context: Context) : View(context) {
    private var adSize: AdSize? = null
    var adUnitId = ""

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {}

    // Keeps the banner's place, empty, as no ad is ever filled.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        setMeasuredDimension(
            resolveSize(((adSize?.width ?: 0) * density).toInt(), widthMeasureSpec),
            resolveSize(((adSize?.height ?: 0) * density).toInt(), heightMeasureSpec))
    }
}

open class AdError(val code: Int, val message: String, val domain: String)

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}
