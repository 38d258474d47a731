/*
 * Lists ContactUs entries as tappable rows, each showing a heading, a value and an icon. A row
 * whose type matches the phone string resource becomes a call action. Any other type becomes an
 * email action. Tapping a phone row first makes sure the CALL_PHONE permission is granted, then
 * places the call. Tapping an email row opens a mail app, but only when one is installed.
 */
package com.sellarex.inseedms.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.ContactUs

class ContactUsAdapter(private val context: Context, private val viewItemList: List<ContactUs>?)  : RecyclerView.Adapter<ContactUsAdapter.ViewHolder>()  {

    /**
     * The !! on each lookup means that a layout missing any of these ids fails as soon as the
     * holder is built, not later during binding.
     */
    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContactAction: TextView = itemView.findViewById<TextView>(R.id.tvContactAction)!!
        val tvContactHeading: TextView = itemView.findViewById<TextView>(R.id.tvContactHeading)!!
        val tvContactValue: TextView = itemView.findViewById<TextView>(R.id.tvContactValue)!!
        val contactUsButton: ImageButton = itemView.findViewById<ImageButton>(R.id.contactUsButton)!!
        val constraintLayout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.constraintLayout)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_contact_us, parent, false)
        return ViewHolder(viewItem)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (viewItemList != null) {
            val viewItem = viewItemList[position]

            holder.tvContactValue.text = viewItem.value

            // The type is compared with the phone string resource, ignoring case. Any other value
            // falls through to the email branch, so the list has only these two kinds of row.
            if (viewItem.type.equals(context.resources.getString(R.string.phone), ignoreCase = true)) {
                holder.tvContactAction.text = context.resources.getString(R.string.call_to)
                holder.tvContactHeading.text = viewItem.heading
                holder.contactUsButton.setBackgroundResource(R.drawable.ic_phone_black_24dp)

                holder.constraintLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // ACTION_CALL dials the number directly and needs CALL_PHONE. Without that
                        // grant, a tap only requests it, with request code 66. Nothing here places
                        // the call when the result comes back, so the user must tap again. The
                        // adapter's context has to be an Activity for this cast.
                        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(context as Activity, arrayOf(android.Manifest.permission.CALL_PHONE), 66)
                        } else {
                            // The value is appended to the tel: scheme as it is; for example, the
                            // value 5551234 gives the URI tel:5551234.
                            context.startActivity(Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + viewItem.value)))
                        }
                    }
                })
            } else {
                holder.tvContactAction.text = context.resources.getString(R.string.mail_to)
                holder.tvContactHeading.text = viewItem.heading
                holder.contactUsButton.setBackgroundResource(R.drawable.ic_email_black_24dp)
                holder.constraintLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val intent = Intent(Intent.ACTION_SENDTO)
                        // Because the data URI uses mailto:, the value becomes the recipient
                        // address; for example, the value info@x gives the URI mailto:info@x.
                        intent.data = Uri.parse("mailto:" + viewItem.value) // only email apps should handle this
                        // resolveActivity returns null when no app handles mailto. In that case
                        // the tap does nothing, instead of startActivity throwing
                        // ActivityNotFoundException.
                        if (intent.resolveActivity(context.packageManager) != null) {
                            context.startActivity(intent)
                        }
                    }
                })
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so onBindViewHolder is not called for it.
        return viewItemList?.size ?: 0
    }

}
