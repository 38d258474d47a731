/*
 * An adapter that shows a fixed list of OtherOption entries, each as an icon, a name and a "coming
 * soon" label. A null list is treated as empty.
 */
package com.sellarex.inseedms.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.OtherOption

class OtherOptionsRecyclerViewDataAdapter(private val viewItemList: List<OtherOption>?) :
    RecyclerView.Adapter<OtherOptionsRecyclerViewDataAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.other_options_recycler_view_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // getItemCount returns 0 for a null list, so this guard only protects against a direct
        // call.
        viewItemList?.also {
            val item = it[position]

            holder.iconImageView.setImageResource(item.image)
            holder.optionNameTextView.text = item.name

            // Both branches set the visibility because a recycled holder keeps the label state
            // from the item it showed before.
            if (item.comingSoon) {
                holder.comingSoonTextView.visibility = View.VISIBLE
            } else {
                holder.comingSoonTextView.visibility = View.GONE
            }
        }

    }

    override fun getItemCount(): Int {
        return viewItemList?.size ?: 0
    }

    /**
     * Looks up the three views once per inflated row.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iconImageView: ImageView = itemView.findViewById(R.id.iconImageView)
            val optionNameTextView: TextView = itemView.findViewById(R.id.optionNameTextView)
            val comingSoonTextView: TextView = itemView.findViewById(R.id.comingSoonTextView)
    }
}
