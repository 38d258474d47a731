/*
 * Shows a CustomerRequest's pickup, via and delivery locations, each with a button that opens
 * SignatureActivity. onCreate sets the layout and action bar, reads the request from the launching
 * intent, then binds the views in initWidgets before setData fills them. That order is required,
 * because setData dereferences the view fields that initWidgets assigns.
 */
package com.sellarex.inseedms.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.CustomerRequest

class RequestLocationSignature : BaseActivity() {
    internal lateinit var context: Context
    private lateinit var customerRequest: CustomerRequest
    private var btnSignPickup: Button? = null
    private var tvPickupLocation: TextView? = null
    private var btnSignViaLocations: Button? = null
    private var tvViaLocations: TextView? = null
    private var btnSignDeliveryLocation: Button? = null
    private var tvDeliveryLocation: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_signature)
        context = this
        setupActionBar()
        val intent = intent
        // The extra "CustomRequest" must be present and hold a CustomerRequest. If it is missing,
        // the safe calls yield null and the cast to a non-null type throws, so onCreate stops
        // here.
        customerRequest = intent?.extras?.get("CustomRequest") as CustomerRequest
        initWidgets()
        setData()
    }

    private fun initWidgets() {
        btnSignPickup = findViewById(R.id.btnSignPickup)
        tvPickupLocation = findViewById(R.id.tvPickupLocation)
        btnSignViaLocations = findViewById(R.id.btnSignViaLocations)
        tvViaLocations = findViewById(R.id.tvViaLocations)
        btnSignDeliveryLocation =
            findViewById(R.id.btnSignDeliveryLocation)
        tvDeliveryLocation = findViewById(R.id.tvDeliveryLocation)
        // All three buttons start SignatureActivity with an intent that carries no extras, so the
        // launched screen gets no location or request data.
        btnSignPickup!!.setOnClickListener {
            val intent = Intent(context, SignatureActivity::class.java)
            startActivity(intent)
        }
        btnSignViaLocations!!.setOnClickListener {
            val intent = Intent(context, SignatureActivity::class.java)
            startActivity(intent)
        }
        btnSignDeliveryLocation!!.setOnClickListener {
            val intent = Intent(context, SignatureActivity::class.java)
            startActivity(intent)
        }
    }

    private fun setData() {
        // When a location or its description is null, the text view keeps whatever text the layout
        // gave it.
        if (customerRequest.pickupLocation != null) {
            if (customerRequest.pickupLocation.finalDestinationDescription != null) {
                tvPickupLocation!!.text =
                    customerRequest.pickupLocation.finalDestinationDescription
            }
        }
        if (customerRequest.deliveryLocation != null) {
            if (customerRequest.deliveryLocation.finalDestinationDescription != null) {
                tvDeliveryLocation!!.text =
                    customerRequest.deliveryLocation.finalDestinationDescription
            }
        }
        var viaLocations = ""
        if (customerRequest.requestViaLocations != null) {
            if (!customerRequest.requestViaLocations.isEmpty()) {
                // Via stops are joined in list order, each contributing its final destination's
                // description.
                for (location in customerRequest.requestViaLocations) {
                    // Stops "A" and "B" display as "A, B".
                    if (viaLocations.isNotEmpty()) viaLocations += ", "
                    viaLocations =
                        viaLocations + location.finalDestination.finalDestinationDescription
                }
                tvViaLocations?.text = viaLocations
            } else {
                // An empty or null via list hides only the via text view; its sign button stays
                // visible.
                tvViaLocations?.visibility = View.GONE
            }
        } else {
            tvViaLocations?.visibility = View.GONE
        }
    }

    /**
     * Treats the action bar's up arrow as back and returns true to mark the event handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed();
        return true;
    }

    private fun setupActionBar() {

        val actionBar = supportActionBar
        // Runs only when the theme supplies a support action bar; otherwise no title or up arrow
        // is set.
        if (actionBar != null) {
            setActionBar(context, actionBar, "Pick signatures", 24.0f)

            displayHomeAsUpEnabled(actionBar, true);
        }
    }
}
