/*
 * Shows the signed-in user's account screen. onCreateView inflates the layout, keeps the name,
 * email and picture views, and wires the sign-out, customers and contact links. onViewCreated then
 * reads the stored tokens through AccountViewModel, fills in the name and email from the first
 * token, and starts a two-step network chain. The first request returns the profile-picture
 * record, whose uploadDocumentSeq feeds the second request. The second request's Base64 payload is
 * decoded into a bitmap for the circular image view. Logout clears both stored tables before
 * opening the login screen.
 */
package com.sellarex.inseedms.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.ContactUsActivity
import com.sellarex.inseedms.activity.LoginActivity
import com.sellarex.inseedms.activity.MyCustomerActivity
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.Image
import com.sellarex.inseedms.database.model.UserImage
import com.sellarex.inseedms.database.model.UserToken
import com.sellarex.inseedms.viewmodel.AccountViewModel

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Objects

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import retrofit2.HttpException

class AccountFragment : Fragment() {

    private lateinit var accountViewModel: AccountViewModel
    private var nameTextView: TextView? = null
    private var emailTextView: TextView? = null
    private var ivUserImage: CircleImageView? = null
    /**
     * Assigned only when the image request succeeds with a body, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var image: Image
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_account, container, false)
        // Must be set here, because onViewCreated and logout both use it and lateinit would throw
        // if they ran first.
        accountViewModel = ViewModelProviders.of(this).get(AccountViewModel::class.java)

        nameTextView = view.findViewById(R.id.nameTextView)
        emailTextView = view.findViewById(R.id.emailTextView)
        ivUserImage = view.findViewById(R.id.ivUserImage)

        view.findViewById<Button>(R.id.btnSignOut).setOnClickListener { logout() }
        view.findViewById<TextView>(R.id.customersTextView).setOnClickListener {
            activity?.startActivity(Intent(activity, MyCustomerActivity::class.java))
        }
        view.findViewById<TextView>(R.id.contactTextView).setOnClickListener {
            activity?.startActivity(Intent(activity, ContactUsActivity::class.java))
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // runBlocking holds the calling thread until getTokens returns; only the first token is
        // read, so the list needs at least one entry.
        runBlocking {
            val token: List<UserToken> = accountViewModel.getTokens()
            nameTextView?.text = token[0].firstName + " " + token[0].secondName
            emailTextView?.text = token[0].email
            networkCallGetUser(token[0].companyProfileSeq, token[0].access_token, token[0].username)
        }
    }

    /**
     * Base64 text is turned into raw bytes with DEFAULT flags, and then the whole byte array, from
     * offset 0 to its size, is decoded as a bitmap.
     */
    internal fun convertString64ToImage(base64String: String): Bitmap {
        val imageBytes: ByteArray = Base64.decode(base64String, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    }

    private fun networkCallGetUser(companyProfileSeq: Int, token: String, username: String) {
        val api = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            // The call is made on the IO dispatcher, but its result is awaited on Main so the
            // views and toasts below can be touched.
            val getUserData = api.getProfilePictureAsync(
                companyProfileSeq,
                "application/json",
                " Bearer $token",
                username
            )

            withContext(Dispatchers.Main) {
                try {
                    val response = getUserData.await()

                    // The image request starts only for a successful response with a non-null
                    // body, and it takes the record's uploadDocumentSeq as its document number.
                    if (response.isSuccessful) {
                        val user: UserImage? = response.body()
                        user?.let {
                            networkCallGetUserImage(companyProfileSeq, token, it.uploadDocumentSeq)
                        }

                    } else {
                        // A 401 shows no toast; any other failure code, such as 500, shows the
                        // retry message. Exceptions from await are caught and ignored.
                        if (response.code() != 401) {
                            Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                        }
                    }

                } catch (e: HttpException) {
                } catch (e: Throwable) {
                }
            }
        }
    }

    internal fun networkCallGetUserImage(companyProfileSeq: Int, token: String, uploadedDocumentSeq: Int) {
        val api = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            // Same header pattern as the profile call, plus the document number and the folder
            // name that selects where the picture is stored.
            val getUserImage = api.getUserImageAsync(
                companyProfileSeq,
                "application/json",
                " Bearer $token",
                uploadedDocumentSeq,
                "user-profile-pictures"
            )

            withContext(Dispatchers.Main) {
                try {
                    val response = getUserImage.await()

                    if (response.isSuccessful) {
                        val resp: Image? = response.body()
                        resp?.let {
                            image = it
                            // The !! relies on onCreateView having already bound ivUserImage
                            // before this response arrives.
                            ivUserImage!!.setImageBitmap(convertString64ToImage(image.base64File))
                        }

                    } else {
                        if (response.code() != 401) {
                            Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                        }
                    }

                } catch (e: HttpException) {
                } catch (e: Throwable) {
                }
            }
        }
    }

    private fun logout() {
        // Both local tables are cleared before the login screen starts, and the host activity is
        // then finished so it is removed from the back stack.
        accountViewModel.deleteUserTokenTable()
        accountViewModel.deleteUserTable()
        startActivity(Intent(activity, LoginActivity::class.java))
        Objects.requireNonNull(activity)!!.finish()
    }
}
