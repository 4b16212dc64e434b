/*
 * Shows a beta program signup form and writes the completed form to the Firebase Realtime
 * Database. onCreate binds the views and sets up the action bar, starts a coroutine that copies
 * the stored display name and user id into package-level values, then attaches the submit
 * listener. That listener calls checkAllFields, builds a JoinBetaProgramRequestModel and writes
 * it. The spinner shown on submit is hidden in both completion branches, and only a successful
 * write closes the activity.
 */
package com.ixvarex.app.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ixvarex.app.R
import com.ixvarex.app.data.Storage
import com.ixvarex.app.databinding.ActivityBetaProgramBinding
import com.ixvarex.app.models.JoinBetaProgramRequestModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch

class BetaProgramActivity : AppCompatActivity()
{
    private lateinit var binding: ActivityBetaProgramBinding
    private lateinit var database: FirebaseDatabase
    private lateinit var localDb: Storage
    private lateinit var databaseRef: DatabaseReference

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        binding = ActivityBetaProgramBinding.inflate( layoutInflater )
        setContentView(binding.root)
        // findViewById can only find the toolbar after setContentView above has attached the bound
        // layout.
        setSupportActionBar(findViewById(R.id.toolbar))
        localDb = Storage( this )

        if ( supportActionBar != null)
        {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        database = FirebaseDatabase.getInstance()
        databaseRef = database.reference
        val auth = FirebaseAuth.getInstance()

        // Storage is read in a coroutine tied to this activity's lifecycle, and a null or empty
        // stored value becomes "NotSet", e.g. no saved display name gives userName = "NotSet".
        lifecycleScope.launch {
            userName = if ( localDb.read( "user_display_name" ).isNullOrEmpty() )
            {
                "NotSet"
            } else {
                localDb.read( "user_display_name" ).toString()
            }

            com.ixvarex.app.activities.userId = if ( localDb.read( "firebase_user_id" ).isNullOrEmpty() )
            {
                "NotSet"
            } else {
                localDb.read( "firebase_user_id" ).toString()
            }
        }

        binding.buttonSubmit.setOnClickListener {
            if ( checkAllFields() )
            {
                binding.loading.visibility = View.VISIBLE
                // The request combines the package-level userId set by the coroutine above with
                // the five field texts, passed in the constructor's positional order.
                val betaProgramRequestModel = JoinBetaProgramRequestModel( com.ixvarex.app.activities.userId,
                    binding.editTextName.text.toString(),
                    binding.editTextAge.text.toString(),
                    binding.editTextCity.text.toString(),
                    binding.editTextOccupation.text.toString(),
                    binding.editTextMobileNumber.text.toString() )

                val timestamp: Date = Calendar.getInstance().time
                println( "############ time $timestamp" )

                // The write goes to BetaProgram/<auth uid>/BetaProgram/<time>, where the last key
                // is the Date.toString text of the current time.
                databaseRef.child("BetaProgram")
                    .child(auth.uid.toString()).child("BetaProgram")
                    .child(timestamp.toString()).setValue(betaProgramRequestModel, DatabaseReference.CompletionListener{ error, _ ->
                    if (error == null) {
                        binding.loading.visibility = View.INVISIBLE

                        Toast.makeText(this, "Success!", Toast.LENGTH_LONG).show()
                        finish()
                    } else
                    {
                        binding.loading.visibility = View.INVISIBLE
                        Toast.makeText(this, "Failed,Try Again!", Toast.LENGTH_LONG).show()
                        println( "####### betaprogram error = $error" )
                    }
                } )
            } else
            {
                binding.loading.visibility = View.INVISIBLE
            }
        }
    }
    /**
     * The toolbar's up arrow is handled as a back press, and the item is still passed to the
     * superclass for its default result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Checks the fields in form order and returns false at the first empty one, so only that field
     * gets the error; e.g. with name filled and age empty, age is marked and city, occupation and
     * mobile are not checked.
     */
    private fun checkAllFields(): Boolean
    {
        if (binding.editTextName.length() == 0)
        {
            binding.editTextName.error = "This field is required"
            return false
        }
        if (binding.editTextAge.length() == 0)
        {
            binding.editTextAge.error = "This field is required"
            return false
        }
        if (binding.editTextCity.length() == 0)
        {
            binding.editTextCity.error = "This field is required"
            return false
        }
        if (binding.editTextOccupation.length() == 0)
        {
            binding.editTextOccupation.error = "This field is required"
            return false
        }
        if (binding.editTextMobileNumber.length() == 0)
        {
            binding.editTextMobileNumber.error = "This field is required"
            return false
        }
        return true
    }
}
