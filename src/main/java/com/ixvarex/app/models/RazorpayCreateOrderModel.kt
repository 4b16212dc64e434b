/*
 * Maps an order creation response for Gson, binding each field to its JSON key through
 * SerializedName and keeping it under Expose. Numeric fields start at 0 and the rest at null, so
 * keys missing from the JSON leave those values. Two member functions named after the class
 * overwrite fields on an existing instance.
 */
package com.ixvarex.app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RazorpayCreateOrderModel {

    @SerializedName("notes")
    @Expose
    var notes: List<String>? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("entity")
    @Expose
    var entity: String? = null

    @SerializedName("currency")
    @Expose
    var currency: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: Int = 0

    @SerializedName("attempts")
    @Expose
    var attempts: Int = 0

    @SerializedName("amount_paid")
    @Expose
    var amountPaid: Int = 0

    @SerializedName("amount_due")
    @Expose
    var amountDue: Int = 0

    @SerializedName("amount")
    @Expose
    var amount: Int = 0

    @SerializedName("body")
    @Expose
    var body: String? = null

    // Plain member functions named like the class, not constructors
    fun RazorpayCreateOrderModel(body: String?) {
        this.body = body
    }

    /**
     * Overwrites the nine order fields but leaves body untouched, so a body set earlier survives.
     */
    fun RazorpayCreateOrderModel(notes: List<String>?, id: String?, entity: String?,
                currency: String?, createdAt: Int, attempts: Int,
                amountPaid: Int, amountDue: Int, amount: Int) {
        this.notes = notes
        this.id = id
        this.entity = entity
        this.currency = currency
        this.createdAt = createdAt
        this.attempts = attempts
        this.amountPaid = amountPaid
        this.amountDue = amountDue
        this.amount = amount
    }
}
