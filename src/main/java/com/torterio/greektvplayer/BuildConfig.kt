package com.torterio.greektvplayer

/**
 * Build values; the version is the manifest's versionName.
 */
object BuildConfig {
    const val VERSION_NAME = "1.0"
}
