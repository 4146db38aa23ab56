/*
 * Shows one category's shortcuts in a detail view coloured like the list card that opened it. The
 * "item_id" argument looks the category up in Content.ITEM_MAP. The "color" argument, taken modulo
 * 4, picks a colour from the list adapter's colours, which paints the view, toolbar and status
 * bar. Content must be loaded and the list grid present in the activity before this view is
 * created.
 */
package com.normebex.generic.cheatsheet

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.normebex.generic.cheatsheet.dummy.Content

class ItemDetailFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.item_detail, container, false)
        // getValue throws if no category has this branch, and the !! throws if the argument is
        // absent.
        val item = Content.ITEM_MAP.getValue(requireArguments().getString("item_id")!!)
        val activity = requireActivity()
        // The card's colour, picked from the adapter's colours as the adapter picks it.
        val adapter = activity.findViewById<RecyclerView>(R.id.item_list).adapter
        val colorName = (adapter as ItemListActivity.SimpleItemRecyclerViewAdapter)
            .colors[requireArguments().getInt("color") % 4]
        val color = Color.parseColor(colorName)
        view.setBackgroundColor(color)
        // The colour string doubles as the transition name, so cards four apart share a name.
        ViewCompat.setTransitionName(view, colorName)
        view.findViewById<TextView>(R.id.item_detail).text =
            item.shortcuts.joinToString("\n\n") { it.keys + "\n" + it.action }

        // The toolbar's id comes from another package's R class.
        val toolbar = activity.findViewById<Toolbar>(com.droid.sublime.cheatsheet.R.id.toolbar)
        toolbar.title = item.branch
        toolbar.setBackgroundColor(color)
        activity.window.statusBarColor = color
        return view
    }
}
