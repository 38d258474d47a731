/*
 * Supplies a ViewPager with one image slide for each drawable resource id in images.
 * instantiateItem inflates a slide, adds it to the pager and returns that view as the page key.
 * isViewFromObject compares that key by identity, and destroyItem removes it.
 */
package com.sellarex.inseedms.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.sellarex.inseedms.R

class SliderAdapter(private val context: Context, private val images: Array<Int>) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        // inflating the slide layout
        val myImageLayout = LayoutInflater.from(context)
            .inflate(R.layout.layout_ad_slide, view, false)
        val myImage = myImageLayout.findViewById<View>(R.id.image) as ImageView
        // position indexes images directly, running from 0 to getCount minus one.
        myImage.setImageResource(images[position])
        // The slide was inflated with attachToRoot false, so it is added here by hand. Returning
        // it lets the pager hand the same object back to destroyItem.
        view.addView(myImageLayout)
        return myImageLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

}
