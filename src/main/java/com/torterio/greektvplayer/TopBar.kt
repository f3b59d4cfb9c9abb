/*
 * Draws a top app bar with a title on the left and one tappable text glyph on the right that calls
 * the caller's action. The bar's background and both texts take their colors from separate color
 * resources.
 */
package com.torterio.greektvplayer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Only action must be given; title defaults to empty and text to a single fixed glyph.
 */
@Composable
fun TopBar(title: String = "", text: String = "\u24d8", action: () -> Unit) {
    val backgroundColor = colorResource(id = R.color.whiteblack)
    // The clickable modifier sits on the glyph itself, so its tap area is just the 32sp text plus
    // 1dp of padding.
    return TopAppBar(
        title = {
            Text(text = title, color = colorResource(id = R.color.blackwhite))
        },
        actions = {
            Text(
                text = text,
                modifier = Modifier
                    .padding(1.dp)
                    .clickable { action() },
                color = colorResource(id = R.color.blackwhite),
                fontWeight = FontWeight.ExtraLight,
                fontSize = 32.sp,
                style = MaterialTheme.typography.body1
            )
        },
        backgroundColor = backgroundColor,
    )
}
