/*
 * Shows the about screen as a column aligned to the top and start: a top bar titled from the about
 * string with a glyph button, then the about text padded by 5 dp.
 */
package com.torterio.greektvplayer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun About(dismissView: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The bar's action calls dismissView.
        TopBar(title = stringResource(id = R.string.aboutTitle), text = "\u2304", action = {dismissView()})
        Text(stringResource(id = R.string.about), modifier = Modifier.padding(5.dp))
    }


}
