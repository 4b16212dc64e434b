/*
 * Lets a signed-in user redeem an invite code stored under Extras/Coupons in the Firebase Realtime
 * Database, or skip straight to HomeActivity. Tapping the enter-code view opens an input dialog.
 * Its button reads the coupon node once. When the node exists with used false, the coupon is
 * either marked used or has its use_count lowered, a success dialog is shown, and gift details are
 * written under Users/<uid>/gift_details. The success dialog's OK button is the only path from
 * redemption to HomeActivity. All reads and writes go through databaseRef, which onCreate sets
 * before any dialog can open.
 */
package com.ixvarex.app.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.ixvarex.app.R
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import java.util.Calendar

class InviteCodeActivity : AppCompatActivity() {
    lateinit var  firebaseAuth: FirebaseAuth
    /**
     * Holds the coupon's "by" value once a coupon is redeemed; it is set inside the read callback
     * just before the success dialog is shown.
     */
    var donor=""
    private lateinit var database: FirebaseDatabase
    private lateinit var databaseRef:DatabaseReference
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_code)
        supportActionBar?.hide()
        firebaseAuth = FirebaseAuth.getInstance()
        database=FirebaseDatabase.getInstance()
        // Root reference; every read and write in this activity is a path built from it.
        databaseRef=database.reference



        //on clicking the enter code view
        val enterCode=findViewById<TextView>(R.id.enter_code)
        enterCode.setOnClickListener {
            showCouponDialog()  //opens a dialog to input the coupon.
        }

        //on clicking the request code view
        val requestCodeButton=findViewById<TextView>(R.id.request_code_button)
        requestCodeButton.setOnClickListener {
            // The request-code view opens HomeActivity without finishing this activity, so Back
            // returns here.
            startActivity(Intent(this,HomeActivity::class.java))

        }

    }

    /**
     * @showCouponDialog : Shows a dialog for the user to enter the invite code.
     * If the code is valid, it will show another dialog 'Congratulations'
     * Else, it will show an error.
     * Once the user clicks on 'Ok' button, the user will be taken to the HomeActivity page.
     *
     * Also, this function will call appropriate methods to add the gift details to this user and decrease the total count
     * available for this coupon. If use count becomes 0, then the coupon is disabled.
     *
     */
    private fun showCouponDialog() {
        val builder=AlertDialog.Builder(this)
        val view:View=layoutInflater.inflate(R.layout.alert_dialog_invite_code,null)
        val text:EditText=view.findViewById(R.id.coupon_input_text)
        val btn: Button =view.findViewById(R.id.activateBtn)
        val bar: ProgressBar =view.findViewById(R.id.progress_bar_coupon);
        builder.setView(view)
        builder.setCancelable(true)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(getDrawable(R.drawable.background_dialog));
        // Each tap issues its own single-value read of the coupon node named by the typed text.
        btn.setOnClickListener{
            if(text.text.length>0){  //if user has provided a code

                    bar.visibility=(View.VISIBLE)
                    // The typed text is used directly as the child key under Extras/Coupons;
                    // addListenerForSingleValueEvent delivers one snapshot and then detaches.
                    databaseRef.child("Extras").child("Coupons").child(text.text.toString()).addListenerForSingleValueEvent(object:ValueEventListener{
                        override fun onDataChange(snapshot: DataSnapshot) {
                            if(snapshot.exists()){ //if valid code
                                var usedBool =snapshot.child("used").value as Boolean
                                    // Only an unused coupon is redeemed; the input dialog closes
                                    // before any writes so the success dialog takes its place.
                                    if(usedBool==false) { //if valid but not used
                                        dialog.dismiss()
                                        bar.visibility = (View.GONE)

                                        //-------get donor name and give them gift-days.-------------//
                                        var use_count = snapshot.child("use_count").value as Long

                                        // Example: use_count 1 sets used to true, so the next
                                        // lookup of this code reaches the error branch; use_count
                                        // 3 writes 2 and leaves used false; 0 or less writes
                                        // nothing.
                                        if(use_count==1L){
                                            consumeCoupon(text.text.toString())
                                        }
                                        else if(use_count>1L){
                                            decreaseCoupon(text.text.toString(),use_count)
                                        }

                                         donor = snapshot.child("by").value as String
                                        showSuccessCouponDialog(donor);
                                        var cal =Calendar.getInstance()
                                        var numDays=snapshot.child("valid_days").value as Long
                                        // valid_days is narrowed to Int and added to today's date,
                                        // so 30 days from March 5 gives April 4.
                                        cal.add(Calendar.DAY_OF_MONTH,numDays.toInt())

                                        // The expiry is stored as Date.toString() text in the
                                        // device's time zone, not as a numeric timestamp.
                                        val till = cal.time.toString()


                                        // These writes run right after the success dialog is
                                        // shown, without waiting for the user to press OK.
                                        addGiftDetails(firebaseAuth.uid.toString(),donor,till)



                                    }
                                else{ //if coupon has been used
                                    bar.visibility=(View.GONE)
                                        text.setError("Coupon not valid ")
                                    }

                                }

                            else{ //if coupon doesn't exist
                                bar.visibility=(View.GONE)
                                text.setError("Coupon not valid ")

                                }
                            }

                        // A cancelled or denied read is shown as the same invalid-coupon error as
                        // a missing code.
                        override fun onCancelled(error: DatabaseError) {
                            bar.visibility=(View.GONE)
                            text.setError("Coupon not valid ")
                        }
                    })

                    }

            else{ //if user submits empty code
            text.setError("Coupon not valid ")
                }

        }
        dialog.show()
        }


    /**
     * Builds the non-cancelable success dialog, which can only be left through OK; OK opens
     * HomeActivity and finishes this activity, so Back does not return to code entry.
     */
    fun showSuccessCouponDialog(donor:String){
        Log.i("TAG", "showSuccessCouponDialog: called" )
        val builder=AlertDialog.Builder(this)
        val view:View=layoutInflater.inflate(R.layout.alert_dialog_coupon_success,null)
        val okBtn:Button=view.findViewById(R.id.okBtn)
        var congrats:TextView=view.findViewById(R.id.congratsText)
        // append keeps the layout's own text and adds a space, the donor name and a period, e.g. "
        // Anonymous Donor.".
        congrats.append(" $donor.")
        builder.setCancelable(false)
        builder.setView(view)
        val dialog = builder.create()

        okBtn.setOnClickListener {
            dialog.dismiss()
            // For the donor "Anonymous Donor", gift_details is written again with validTill set to
            // the text "7 days" and a new activationDate, replacing the date string written during
            // redemption.
            if(donor=="Anonymous Donor"){
                addGiftDetails(firebaseAuth.uid.toString(),donor,"7 days")
            }
            startActivity(Intent(this,HomeActivity::class.java))
            finish()
        }


        dialog.show()

    }

    /**
     * Marks the coupon used, which makes later redemptions fail the used check; use_count is left
     * as it was.
     */
    fun consumeCoupon(couponCode:String){
        databaseRef.child("Extras").child("Coupons").child(couponCode).child("used").setValue(true)
    }
    fun addGiftDetails(uid:String,giftedBy:String,validTill:String){

        // Each field is a separate setValue on its own child, so other children under gift_details
        // are left untouched.
        var ref :DatabaseReference = databaseRef.child("Users").child(uid).child("gift_details")
        ref.child("giftedBy").setValue(giftedBy)
        ref.child("validTill").setValue(validTill)

        // activationDate is the device's current time as Date.toString() text, the same format as
        // the computed validTill.
        ref.child("activationDate").setValue(Calendar.getInstance().time.toString())


    }


    fun decreaseCoupon(couponCode: String,couponCount:Long){
        // Stores the count passed in minus one, e.g. a snapshot count of 5 is written as 4; used
        // is not touched.
        databaseRef.child("Extras").child("Coupons").child(couponCode).child("use_count").setValue(couponCount-1L)
    }

}
