package com.torterio.greektvplayer

import androidx.compose.runtime.MutableState

// The system back leaves browse mode.
class MainScreenBackCallback(private val showBack: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showBack.value = false
    }
}
