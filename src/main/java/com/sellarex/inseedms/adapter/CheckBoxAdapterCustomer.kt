/*
 * Shows a list of Customer entries as RecyclerView rows of checkboxes labelled with customerName.
 * Each tap is copied into that customer's isChecked flag, so the list that is passed in carries
 * the user's selection afterwards. Recycled rows are reset from the model on every bind, and their
 * click listener is replaced at the same time.
 */
package com.sellarex.inseedms.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.Customer

class CheckBoxAdapterCustomer(private val viewItemList: List<Customer>?) : RecyclerView.Adapter<CheckBoxAdapterCustomer.CustomRecyclerViewHolder> (){


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_customer_checkbox, parent, false)
        return CustomRecyclerViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: CustomRecyclerViewHolder, position: Int) {
        if (viewItemList != null) {

            // The position is always below getItemCount, so this index stays inside the list.
            val viewItem = viewItemList!![position]
            holder.checkBox?.setText(""+viewItem.customerName)

            if (viewItem.isChecked) {
                holder.checkBox!!.isChecked = true

            } else {
                // Recycled views may still carry the previous item's checked state
                holder.checkBox?.isChecked = false
            }

            // A new listener is set on each bind so that it updates the customer shown now and not
            // the one this row held before. The box toggles before onClick runs, so isChecked
            // takes the box's new state.
            holder.checkBox?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (holder.checkBox!!.isChecked) {
                        viewItem.isChecked = true
                    } else {
                        viewItem.isChecked = false
                    }
                }
            })


        }
    }

    override fun getItemCount(): Int {

        // A null list gives zero rows, and then no row is ever bound.
        return viewItemList?.size ?: 0

    }

    /**
     * Caches the row's checkbox, which is found once when the row is inflated.
     */
    class CustomRecyclerViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

        var checkBox: CheckBox ?=null


        init {

            checkBox = itemView!!.findViewById(R.id.checkBox)

        }

    }
}
