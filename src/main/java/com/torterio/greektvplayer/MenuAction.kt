package com.torterio.greektvplayer

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Menu actions, each with a label and an icon resource
 */
sealed class MenuAction(@StringRes val label: Int, @DrawableRes val icon: Int) {
    /**
     * Uses the platform's built-in share icon rather than an app drawable.
     */
    object Share    : MenuAction(R.string.share,     android.R.drawable.ic_menu_share)
}
