package com.sellarex.inseedms.activity

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every screen: shows the screen title in the action bar.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Replaces the action bar title with a TextView of the given text and size (in sp).
     */
    fun setActionBar(context: Context, actionBar: ActionBar, title: String?, textSize: Float) {
        val titleView = TextView(context)
        titleView.text = title
        titleView.textSize = textSize
        titleView.setTextColor(Color.WHITE)
        actionBar.setDisplayShowTitleEnabled(false)
        actionBar.setDisplayShowCustomEnabled(true)
        actionBar.customView = titleView
    }

    fun displayHomeAsUpEnabled(actionBar: ActionBar, enabled: Boolean) {
        actionBar.setDisplayHomeAsUpEnabled(enabled)
    }
}
