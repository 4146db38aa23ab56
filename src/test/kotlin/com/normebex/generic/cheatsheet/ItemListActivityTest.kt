/*
 * Robolectric tests that launch the app's launcher activity and check the card grid, the detail
 * fragment, the OS menu, stored preferences, sharing and an unreadable list. Each test starts
 * through launch(), which drains the main looper so that posted work is done before any assertion.
 * Preferences written under "sharedPrefFile" carry over to a second launch in the same test, which
 * the menu test relies on. Cards are expected to cycle through the four listed colours by
 * position.
 */
package com.normebex.generic.cheatsheet

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ItemListActivityTest {
    private val title = "Sublime Text Shortcuts"
    /**
     * Card i expects colors[i % 4].
     */
    private val colors = listOf("#D4D7FF", "#FEEED5", "#FAE4E6", "#FFCDB6")

    // Starts the activity that the manifest's launcher intent resolves to.
    @Suppress("UNCHECKED_CAST")
    private fun launch(): ItemListActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The class comes from the launcher intent's component, so the test follows the manifest
        // instead of naming the activity.
        val type = Class.forName(intent.component!!.className) as Class<ItemListActivity>
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun ItemListActivity.toolbarTitle() = findViewById<Toolbar>(R.id.toolbar).title.toString()
    private fun ItemListActivity.grid() = findViewById<RecyclerView>(R.id.item_list)
    /**
     * Only cards that are laid out have a holder; for any other card the cast fails on null.
     */
    private fun ItemListActivity.card(i: Int) =
        grid().findViewHolderForAdapterPosition(i) as ItemListActivity.SimpleItemRecyclerViewAdapter.ViewHolder
    /**
     * The first shortcut's keys tell which OS list is loaded.
     */
    private fun ItemListActivity.firstKeys() =
        (grid().adapter as ItemListActivity.SimpleItemRecyclerViewAdapter).values[0].shortcuts[0].keys

    // Also the README's start: saves the launch screen as a PNG and prints its path.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun launchShowsTheStoredListAsColouredCards() {
        val a = launch()
        assertEquals(title, a.toolbarTitle())
        // windows.json is the list shown when nothing is stored, so the card count and branch
        // names are checked against it.
        val asset = JSONArray(a.assets.open("windows.json").reader().readText())
        assertEquals(asset.length(), a.grid().adapter!!.itemCount)
        for (i in 0 until asset.length()) {
            assertEquals(asset.getJSONObject(i).getString("branch"), a.card(i).contentView.text)
            // Example: card 5 expects colors[1], "#FEEED5".
            assertEquals(Color.parseColor(colors[i % 4]), (a.card(i).llBg.background as ColorDrawable).color)
        }
        val decor = a.window.decorView
        // Under the native graphics mode set above, drawing the decor view gives real pixels at
        // the window's full size.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // A relative path, resolved from the working directory of the test run.
        val file = File("target/launch.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Launch screen: " + file.absolutePath)
    }

    @Test
    fun cardOpensItsShortcutsAndBackReturnsToTheList() {
        val a = launch()
        a.card(1).itemView.performClick()
        idle()
        // The transition starts from the tapped card, not the first one.
        val shared = FragmentTransaction::class.java.getDeclaredField("mSharedElementSourceNames")
        // Card 1's transition name is its colour, colors[1].
        assertEquals(listOf(colors[1]), shared.apply { isAccessible = true }.get(a.supportFragmentManager.getBackStackEntryAt(0)))
        val detail = a.supportFragmentManager.findFragmentById(R.id.item_detail_container)!!.requireView()
        // The detail text puts keys and action on consecutive lines, so this string is one whole
        // shortcut.
        assertTrue(detail.findViewById<TextView>(R.id.item_detail).text.contains("Ctrl+D\nSelect next occurrence"))
        assertEquals(Color.parseColor(colors[1]), (detail.background as ColorDrawable).color)
        assertEquals("Editing", a.toolbarTitle())
        a.onBackPressed()
        idle()
        // Back pops the detail fragment, which leaves none.
        assertEquals(0, a.supportFragmentManager.fragments.size)
        assertEquals(title, a.toolbarTitle())
    }

    @Test
    fun menuSwitchesTheListAndANewLaunchKeepsIt() {
        val a = launch()
        shadowOf(a).clickMenuItem(R.id.mac)
        assertEquals("Cmd+Shift+P", a.firstKeys())
        // The second launch reads the choice stored by the first.
        val b = launch()
        assertEquals("Cmd+Shift+P", b.firstKeys())
        shadowOf(b).clickMenuItem(R.id.windows)
        assertEquals("Ctrl+Shift+P", b.firstKeys())
    }

    @Test
    fun aResourceIdStoredByAnEarlierVersionLaunchesTheWindowsList() {
        // commit writes the preference synchronously, before the launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefFile", 0).edit()
            .putInt("OS_KEY", 0x7f0fffff).commit()
        assertEquals("Ctrl+Shift+P", launch().firstKeys())
    }

    @Test
    fun shareSendsTheStoreLinkWithTheAppId() {
        val a = launch()
        shadowOf(a).clickMenuItem(R.id.share)
        val sent = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("text/plain", sent.type)
        // The app id must follow the share message directly, with nothing between.
        assertEquals(a.getString(R.string.share_msg) + "com.droid.sublime.cheatsheet", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aListThatCannotBeReadLeavesTheGridEmpty() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefFile", 0).edit()
            .putString("OS_FILE_KEY", "missing.json").commit()
        assertEquals(0, launch().grid().childCount)
    }
}
