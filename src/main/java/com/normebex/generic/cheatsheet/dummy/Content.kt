/*
 * Holds the categories by branch and is rebuilt whole on each init.
 */
package com.normebex.generic.cheatsheet.dummy

import com.normebex.generic.cheatsheet.SheetData

// The loaded list by branch, for the detail fragment, which looks its category up there.
object Content {
    val ITEM_MAP: MutableMap<String, SheetData> = HashMap()

    fun init(list: List<SheetData>) {
        ITEM_MAP.clear()
        // With duplicate branches, the last one wins.
        list.forEach { ITEM_MAP[it.branch] = it }
    }
}
