/*
 * Shows a single-line text field that writes each edit straight into the caller's textValue and
 * then calls onTextChange. Under it, a drop-down lists the queryResults whose names contain the
 * text, ignoring case, and picking an entry closes the menu and passes the item to onItemSelected.
 */
package com.torterio.greektvplayer

import androidx.compose.foundation.layout.Box
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.window.PopupProperties
import java.util.Locale

/**
 * A search field bound to textValue, with a drop-down of the results whose names hold the text.
 */
@Composable
fun AutoCompleteItems(textValue: MutableState<String>, onTextChange: () -> Unit, onItemSelected: (Item) -> Unit, queryResults: List<Item>, placeholder: String) {
    var expanded by remember { mutableStateOf(false) }
    // Recomputed on every composition from the current text, lowercasing both sides with
    // Locale.ROOT, so "ab" matches the name "xAbY". With empty text every item matches, because
    // contains("") is true.
    val matches = queryResults.filter { it.getName().lowercase(Locale.ROOT).contains(textValue.value.lowercase(Locale.ROOT)) }
    Box {
        TextField(
            value = textValue.value,
            onValueChange = {
                textValue.value = it
                expanded = it.isNotEmpty()
                onTextChange()
            },
            placeholder = { Text(placeholder) },
            singleLine = true
        )
        // Shown only when typing has opened it, the text is not empty and something matches.
        // Because the popup is not focusable, the text field keeps focus while the menu is open.
        DropdownMenu(expanded = expanded && textValue.value.isNotEmpty() && matches.isNotEmpty(), onDismissRequest = { expanded = false }, properties = PopupProperties(focusable = false)) {
            matches.forEach { item ->
                DropdownMenuItem(onClick = {
                    expanded = false
                    onItemSelected(item)
                }) { Text(item.getName()) }
            }
        }
    }
}
