/*
 * Lists shipments by customer. Each row has a collapsible table of the shipper names attached to
 * that shipment. Binding fills the customer name, code and prefix, rebuilds the table from
 * userShipper and hides it. The drop-down button then toggles the table and swaps its icon. A null
 * list yields zero rows.
 */
package com.sellarex.inseedms.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.Shipment

/**
 * The list may be null; getItemCount then returns 0, so onBindViewHolder is never reached for it.
 */
class MyCustomerRecyclerViewAdapter(
    private val viewItemList: List<Shipment>?
) : RecyclerView.Adapter<MyCustomerRecyclerViewAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val customerNameTextView = itemView.findViewById<TextView>(R.id.customerNameTextView)!!
        val customerDesTextView =
            itemView.findViewById<TextView>(R.id.customerDesTextView)!!
        val customerPrefixTextView =
            itemView.findViewById<TextView>(R.id.customerPrefixTextView)!!
        val dropDownButton = itemView.findViewById<ImageButton>(R.id.dropDownButton)!!
        val tableLayout = itemView.findViewById<TableLayout>(R.id.tableLayout)!!

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.my_customer_recycler_view_item, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("ResourceAsColor", "SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView: View = holder.itemView
        val context: Context = itemView.context
        if (viewItemList != null) {
            val shipment = viewItemList[position]
            holder.customerNameTextView.text = shipment.customer.customerName.toString() + ""
            holder.customerDesTextView.text = shipment.customer.customerCode
            holder.customerPrefixTextView.text = shipment.customer.customerPrefix
            // Each bind starts with the table hidden, whatever state the reused holder was left
            // in.
            holder.tableLayout.visibility = View.GONE

            // With no shippers the button is hidden, so the table cannot be opened; it is not
            // cleared in this branch.
            if (shipment.userShipper.isEmpty()) {
                holder.dropDownButton.visibility = View.GONE
            } else {
                holder.dropDownButton.visibility = View.VISIBLE
                // Drop rows left over from a previously bound item
                holder.tableLayout.removeAllViews()
                shipment.userShipper.forEach{ shipper->
                    // Set the table row width programmatically
                    val tableRow = TableRow(context)
                    // The table's width is its measured size, which is 0 before the table has been
                    // laid out, so on a holder's first bind this minimum has no effect.
                    tableRow.minimumWidth = holder.tableLayout.width
                    // Set the table row data programmatically
                    val tv = TextView(context)
                    tv.text = shipper.shipper.stakeholderName
                    tv.setTypeface(tv.typeface, Typeface.BOLD)
                    tv.setTextAppearance(context,android.R.style.TextAppearance_Medium)
                    tv.setTextColor(Color.parseColor("#000000"))
                    // Padding values are raw pixels, not density-independent units.
                    tv.setPadding(30,30,30,30)
                    tableRow.addView(tv)
                    // Each shipper adds two children to the table, a row and a divider with a
                    // minimum height of 2 pixels; for example, three shippers give six children.
                    val divider = View(context)
                    divider.minimumHeight= 2
                    divider.minimumWidth= holder.tableLayout.width
                    divider.setBackgroundColor(Color.parseColor("#A09F9F"))
                    holder.tableLayout.addView(tableRow)
                    holder.tableLayout.addView(divider)
                }
            }


            // A fresh listener is set on every bind and captures this holder. It decides from the
            // table's current visibility, so the first tap after a bind always expands the table.
            holder.dropDownButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (holder.tableLayout.visibility == View.VISIBLE) {
                        holder.tableLayout.visibility = View.GONE
                        holder.dropDownButton.setBackgroundResource(R.drawable.ic_expand_more_black_24dp)
                    } else {
                        holder.tableLayout.visibility = View.VISIBLE
                        holder.dropDownButton.setBackgroundResource(R.drawable.ic_expand_less_black_24dp)
                    }
                }
            })
        }

    }

    override fun getItemCount(): Int = viewItemList?.size ?: 0

}
