/*
 * Shows a cheat sheet as a two-column staggered grid of cards, parsed with Gson from a JSON asset
 * whose file name is kept in private preferences. On creation the activity sets up the banner ad
 * and toolbar, then reads the asset and builds the grid. The menu stores one of two asset names
 * and reloads, or shares a text message. Tapping a card swaps an ItemDetailFragment into the
 * detail container with a shared-element transition. A back-stack listener restores the toolbar
 * once no fragment is left.
 */
package com.normebex.generic.cheatsheet

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.transition.TransitionInflater

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.normebex.generic.cheatsheet.dummy.Content

import java.io.IOException
import java.io.InputStream
import java.util.ArrayList

class ItemListActivity : AppCompatActivity() {

    private lateinit var mAdView: AdView
    private lateinit var recyclerView: RecyclerView
    private lateinit var sharedPreferences: SharedPreferences
    // A new key, so the resource id that earlier versions kept under "OS_KEY" is never read.
    private val OS_KEY = "OS_FILE_KEY"
    /**
     * Starts empty and is replaced on each successful read; the adapter keeps the list it was
     * built with, so every reload makes a new adapter.
     */
    private var sheetDataset: List<SheetData> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_list)
        MobileAds.initialize(this) {}
        sharedPreferences = this.getSharedPreferences("sharedPrefFile", Context.MODE_PRIVATE)
        recyclerView = findViewById(R.id.item_list)
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(com.droid.sublime.cheatsheet.R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.title = "Sublime Text Shortcuts"
        toolbar.setTitleTextColor(Color.parseColor("#000000"))
        toolbar.overflowIcon = getResources().getDrawable(R.drawable.ic_menu_24px);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(resources.getColor(R.color.primary))
        }

        toolbar.setBackgroundColor(resources.getColor(R.color.primary))

        // Must follow the assignments of sharedPreferences and recyclerView above, because
        // readDataFile reads the stored file name and then fills the grid.
        readDataFile()

        // Fires on every back-stack change but acts only when no fragment remains, resetting the
        // title and primary colours to the values set earlier in onCreate.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.fragments.size == 0) {
                toolbar.title = "Sublime Text Shortcuts"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(resources.getColor(R.color.primary))
                }
                toolbar.setBackgroundColor(resources.getColor(R.color.primary))
            }
        }


    }

    private fun setupRecyclerView() {
        // Two vertical columns of cards whose heights may differ.
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.adapter =
            SimpleItemRecyclerViewAdapter(
                this,
                sheetDataset
            )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        return when (item.itemId) {
            R.id.windows -> {
                val editor = sharedPreferences.edit();
                // The asset's file name is stored, as resource ids may change between versions.
                editor.putString(OS_KEY, getString(R.string.file_name));
                editor.apply()
                // apply() writes to disk in the background, but the in-memory preferences change
                // at once, so this read already sees the new file name.
                readDataFile()
                true
            }
            R.id.mac -> {
                val editor = sharedPreferences.edit();
                editor.putString(OS_KEY, getString(R.string.file_name_mac));
                editor.apply()
                readDataFile()
                true
            }
            R.id.share -> {
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(
                    	Intent.EXTRA_TEXT,
                        getString(R.string.share_msg) + "com.droid.sublime.cheatsheet"
                    )
                    type = "text/plain"
                }

                // The intent goes straight to startActivity, with no chooser wrapped around it.
                startActivity(sendIntent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Binds each SheetData to a card, tinting the cards by position and opening the detail
     * fragment on a tap.
     */
    class SimpleItemRecyclerViewAdapter(val parentActivity: ItemListActivity, val values: List<SheetData>) :
        RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder>() {

        var colors = arrayOf("#D4D7FF", "#FEEED5", "#FAE4E6", "#FFCDB6")
        var images = arrayOf(R.drawable.ic_band_saw, R.drawable.ic_drill_outline,R.drawable.ic_gears, R.drawable.ic_hammer_silhouette)
        private val MOVE_DEFAULT_TIME = 1000L
        private val FADE_DEFAULT_TIME = 300L

        private val onClickListener: View.OnClickListener

        init {
            // One listener serves every card; it finds its entry through the view tag, which
            // onBindViewHolder sets to the adapter position.
            onClickListener = View.OnClickListener { v ->
                val item = values[v.tag as Int]
                val ll = v.findViewById<RelativeLayout>(R.id.ll_bg)
                // Show the detail page in this activity by replacing the detail fragment using a
                // fragment transaction.
                val fragment = ItemDetailFragment()

                val bundle = Bundle()
                bundle.putString("item_id", item.branch)
                // The key "color" carries the row position, not a colour value; a tap on the card
                // at position 6 passes 6.
                bundle.putInt("color", v.tag as Int)
                fragment.arguments = bundle
                val fade = TransitionInflater.from(parentActivity).inflateTransition(android.R.transition.fade)
                val slideBottom = TransitionInflater.from(parentActivity).inflateTransition(android.R.transition.slide_bottom)
                fragment.sharedElementEnterTransition = fade
                fragment.enterTransition = slideBottom

                // replace() swaps out any open detail fragment. addToBackStack lets Back pop it,
                // and the listener in onCreate then restores the toolbar.
                parentActivity.supportFragmentManager
                    .beginTransaction()
                    .addSharedElement(ll, ll.transitionName)
                    .replace(R.id.item_detail_container, fragment)
                    .addToBackStack("detail_fragment")
                    .commit()
            }

        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = values[position]
            holder.contentView.text = item.branch


            with(holder.itemView) {
                // The tag is refreshed on every bind because recycled views are bound again to new
                // positions.
                tag = position
                setOnClickListener(onClickListener)
            }


            // The drawable is looked up by the name given in the JSON entry, so images can change
            // without code changes.
            holder.imageView.setImageResource(
                parentActivity.getResources().getIdentifier(
                    item.image,
                    "drawable",
                    parentActivity.getPackageName()
                )
            );
            // The four colours repeat down the list; position 5 gives 5 % 4 = 1, i.e. "#FEEED5".
            holder.llBg.setBackgroundColor(Color.parseColor(colors[position % 4]))
            // The card background colour doubles as its shared-element transition name
            ViewCompat.setTransitionName(
                holder.llBg,
                colors.get(position % 4)
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_content, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount() = values.size

        /**
         * Looks up the three child views once per holder, so binding does not repeat findViewById.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val contentView: TextView = view.findViewById(R.id.content)
            val llBg: RelativeLayout = view.findViewById(R.id.ll_bg)
            val imageView: ImageView = view.findViewById(R.id.ivImage)
        }
    }

    /**
     * Reads the selected asset whole, parses it into the dataset and rebuilds the grid; a failed
     * open or read leaves the old dataset and adapter in place.
     */
    private fun readDataFile() {
        var json: String = try {

            // The preference holds the asset's file name; with nothing stored it falls back to
            // R.string.file_name.
            val filename = sharedPreferences.getString(OS_KEY, getString(R.string.file_name))!!
       		val inputStream: InputStream = this.assets.open(filename)
            // The buffer is sized from available(), and a single read fills it before the bytes
            // are decoded as UTF-8.
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, charset("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            return
        }
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the List<SheetData> element type, which Gson
        // needs to build SheetData objects.
        val listType = object: TypeToken<List<SheetData>>() {}.type
        sheetDataset = gson.fromJson(json, listType)
        // The same list goes both to Content.init and to the new adapter.
        Content.init(sheetDataset)
        setupRecyclerView()
    }

}
