/*
 * Gson model of the list asset, with categories holding key-and-action shortcuts.
 */
package com.normebex.generic.cheatsheet

// One category of the list asset, read by Gson: its name, a drawable's name and its shortcuts.
data class SheetData(val branch: String, val image: String, val shortcuts: List<Shortcut>)

data class Shortcut(val keys: String, val action: String)
