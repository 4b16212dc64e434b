/*
 * Maps an order response onto Gson fields as a head part and a body part. The body carries
 * authentication and promo code flags, a nested result info block and a transaction token. Each
 * field is bound to its JSON key by SerializedName, and Expose keeps it when Gson is set to drop
 * unmarked fields.
 */
package com.ixvarex.app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderResponseModel {
    /**
     * Private because a public property would generate a getBody getter that clashes with the
     * explicit method below.
     */
    @SerializedName("body")
    @Expose
    private var body: Body? = null

    @SerializedName("head")
    @Expose
    private var head: Head? = null

    // A plain member function named like the class, not a constructor
    fun OrderResponseModel(body: Body?, head: Head?) {
        this.body = body
        this.head = head
    }

    fun getBody(): Body? {
        return body
    }

    fun setBody(body: Body?) {
        this.body = body
    }

    fun getHead(): Head? {
        return head
    }

    fun setHead(head: Head?) {
        this.head = head
    }


    /**
     * Keys absent from the JSON keep the false and null starting values, since Gson can call this
     * no-argument constructor.
     */
    class Body {
        @SerializedName("authenticated")
        @Expose
        var authenticated = false

        @SerializedName("isPromoCodeValid")
        @Expose
        var isPromoCodeValid = false

        @SerializedName("resultInfo")
        @Expose
        var resultInfo: ResultInfo? = null

        @SerializedName("txnToken")
        @Expose
        var txnToken: String? = null
    }

    class ResultInfo {
        @SerializedName("resultCode")
        @Expose
        var resultCode: String? = null

        @SerializedName("resultMsg")
        @Expose
        var resultMsg: String? = null

        @SerializedName("resultStatus")
        @Expose
        var resultStatus: String? = null
    }

    class Head {
        @SerializedName("clientId")
        @Expose
        var clientId: String? = null

        @SerializedName("responseTimestamp")
        @Expose
        var responseTimestamp: String? = null

        @SerializedName("signature")
        @Expose
        var signature: String? = null

        @SerializedName("version")
        @Expose
        var version: String? = null
    }
}
