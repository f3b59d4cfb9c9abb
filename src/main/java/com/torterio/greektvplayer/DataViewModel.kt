package com.torterio.greektvplayer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds an observable string, initially empty
 */
class DataViewModel: ViewModel(){
    /**
     * Starts as an empty string rather than null, so observers receive a value immediately.
     */
    val str = MutableLiveData("")
}
