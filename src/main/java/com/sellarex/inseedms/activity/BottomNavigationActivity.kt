/*
 * Shows one fragment at a time in fragmentContainer. onCreate loads the layout, connects the
 * bottom bar and puts Home in place on a first start. Each tab tap then builds a new fragment that
 * replaces the one in the container.
 */
package com.sellarex.inseedms.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sellarex.inseedms.R
import com.sellarex.inseedms.fragment.AccountFragment
import com.sellarex.inseedms.fragment.HomeFragment

/**
 * The screen sign-in lands on: a bottom navigation bar that switches between home and account.
 */
class BottomNavigationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bottom_navigation)

        val bottomNavigation: BottomNavigationView = findViewById(R.id.bottomNavigation)
        // Returning true marks the tapped item as selected, even for an id that matches neither
        // branch and so changes nothing.
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigationHome -> showFragment(HomeFragment())
                R.id.navigationAccount -> showFragment(AccountFragment())
            }
            true
        }
        // After recreation the fragment manager restores the shown fragment itself, so adding Home
        // again would replace the restored tab.
        if (savedInstanceState == null) {
            showFragment(HomeFragment())
        }
    }

    private fun showFragment(fragment: Fragment) {
        // The transaction is not added to the back stack, so Back does not return to the previous
        // tab.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
    }
}
