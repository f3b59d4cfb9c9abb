/*
 * Wraps content in MaterialTheme with a fixed light or dark palette, chosen by darkTheme, which
 * defaults to the system setting.
 */
package com.torterio.greektvplayer.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val LightColors = lightColors(primary = Color(0xFF1565C0), primaryVariant = Color(0xFF0D47A1), secondary = Color(0xFF00897B))

private val DarkColors = darkColors(primary = Color(0xFF90CAF9), primaryVariant = Color(0xFF1565C0), secondary = Color(0xFF80CBC4))

@Composable
fun GreekTVPlayerTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // Only primary, primaryVariant and secondary are set; every other colour keeps the Material
    // default for that palette.
    MaterialTheme(colors = if (darkTheme) DarkColors else LightColors, content = content)
}
