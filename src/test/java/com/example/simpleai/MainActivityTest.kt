/*
 * Checks MainActivity's bottom navigation: home shows first, each tab shows only its own fragment,
 * found by the tags home, settings and about, and hidden fragments keep their state. select sets
 * the selected item and idles the main looper so the fragment transaction runs before any check.
 */
package com.example.simpleai

import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.google.android.material.bottomnavigation.BottomNavigationView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val fragments = activity.supportFragmentManager

    private fun select(itemId: Int, on: MainActivity = activity) {
        on.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = itemId
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shown(on: MainActivity = activity) =
        listOf("home", "settings", "about").filter { on.supportFragmentManager.findFragmentByTag(it)!!.isVisible }

    @Test
    fun homeShowsFirstAndEachTabShowsItsFragmentKeepingTheOthersState() {
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("home"), shown())
        // Unsent text must survive a round trip through the other tabs, which holds only if home's
        // view is kept, not rebuilt.
        activity.findViewById<EditText>(R.id.etInput).setText("还没发")

        select(R.id.nav_settings)
        assertEquals(listOf("settings"), shown())
        select(R.id.nav_about)
        assertEquals(listOf("about"), shown())
        select(R.id.nav_home)
        assertEquals(listOf("home"), shown())
        assertEquals("还没发", activity.findViewById<EditText>(R.id.etInput).text.toString())
    }

    @Test
    fun tabsStillSwitchAfterTheActivityIsRecreated() {
        // The recreated instance must still react to the nav bar.
        val recreated = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        select(R.id.nav_settings, on = recreated)
        assertEquals(listOf("settings"), shown(on = recreated))
    }

    @Test
    fun aboutShowsTheAppNameAndWhatItIs() {
        select(R.id.nav_about)
        val page = fragments.findFragmentByTag("about")!!.requireView() as ViewGroup
        // Every child of the about page's root must be a TextView, in this order; any other child
        // fails the cast.
        val texts = (0 until page.childCount).map { (page.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("小白AI", "一个只会回答几个固定问题的假 AI 聊天应用。"), texts)
    }
}
