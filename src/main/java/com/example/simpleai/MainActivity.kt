/*
 * Hosts three fragments in one container, and bottom navigation switches between them by hiding
 * and showing, so each keeps its state. On a fresh start all three are added once with tags. After
 * recreation they are looked up by those tags, and the visible one becomes active. The companion
 * flag is shared with SettingsFragment to record whether the floating ball service was started.
 */
package com.example.simpleai

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {

    private lateinit var bottomNav: BottomNavigationView

    /**
     * These instances serve only a fresh start; after recreation the restored ones replace them,
     * hence var.
     */
    private var homeFragment     = HomeFragment()
    private var settingsFragment = SettingsFragment()
    private var aboutFragment    = AboutFragment()

    private var activeFragment: Fragment = homeFragment

    companion object {
        /**
         * Process-wide flag written by SettingsFragment; being a plain static field, it starts
         * false again in a new process.
         */
        var isServiceRunning = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        bottomNav = findViewById(R.id.bottomNav)

        // On recreation the fragment manager restores the added fragments, so they are added only
        // on a fresh start and otherwise taken back by their tags.
        if (savedInstanceState == null) {
            // Home is added last and left visible, so it is the one shown after the commit.
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fragmentContainer, aboutFragment,    "about").hide(aboutFragment)
                add(R.id.fragmentContainer, settingsFragment, "settings").hide(settingsFragment)
                add(R.id.fragmentContainer, homeFragment,     "home")
            }.commit()
            activeFragment = homeFragment
        } else {
            homeFragment     = supportFragmentManager.findFragmentByTag("home") as HomeFragment
            settingsFragment = supportFragmentManager.findFragmentByTag("settings") as SettingsFragment
            aboutFragment    = supportFragmentManager.findFragmentByTag("about") as AboutFragment
            // The first fragment that is not hidden was the one on screen when state was saved.
            activeFragment   = listOf(homeFragment, settingsFragment, aboutFragment).first { !it.isHidden }
        }

        bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home     -> switchTo(homeFragment)
                R.id.nav_settings -> switchTo(settingsFragment)
                R.id.nav_about    -> switchTo(aboutFragment)
            }
            // Returning true marks any tapped item as selected, including ids not matched above.
            true
        }
    }

    private fun switchTo(target: Fragment) {
        // Reselecting the current tab does nothing instead of committing an empty hide/show.
        if (target === activeFragment) return
        supportFragmentManager.beginTransaction().apply {
            hide(activeFragment)
            show(target)
            commit()
        }
        // Recorded so the next switch knows which fragment to hide.
        activeFragment = target
    }
}
