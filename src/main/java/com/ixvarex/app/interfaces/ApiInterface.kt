/*
 * Declares the HTTP endpoints the app calls through Retrofit, with each method mapping to one path
 * resolved against the client's base URL. Methods that return Call leave the caller to enqueue or
 * execute the request. The single suspend method runs inside a coroutine and yields the parsed
 * body. Form-encoded methods send their arguments as separate fields, and the rest send one
 * serialized model as the JSON body.
 */
package com.ixvarex.app.interfaces

import com.ixvarex.app.models.ApiImageModel
import com.ixvarex.app.models.CustomDetectionModel
import com.ixvarex.app.models.GetCodeModel
import com.ixvarex.app.models.GetUserDataResponseModel
import com.ixvarex.app.models.GiveFeedbackRequestModel
import com.ixvarex.app.models.GiveFeedbackResponseModel
import com.ixvarex.app.models.OrderResponseModel
import com.ixvarex.app.models.RazorpayCreateOrderModel
import com.ixvarex.app.models.SignInRequest
import com.ixvarex.app.models.SignupRequestModel
import com.ixvarex.app.models.UpdateUserRequestModel
import com.ixvarex.app.models.UpdateUserResponseModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ApiInterface {

    /**
     * Uses the same path as getUserWithEmail, and only the query key differs: id here versus
     * emailId there.
     */
    @GET("user/get/")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun getUser(@retrofit2.http.Query("id") uid:String): Call<GetUserDataResponseModel>

    /**
     * Because it is suspend with a plain return type, a non-2xx status or a network error is
     * thrown instead of returned.
     */
    @GET("user/get/")
    @Headers("Accept: application/json", "Content-Type: application/json")
    suspend fun getUserWithEmail(@retrofit2.http.Query("emailId") emailId:String): GetUserDataResponseModel

    @GET("coupon/get")
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun getInviteCode(@retrofit2.http.Query("code") code:String): Call<GetCodeModel>

    @Headers("Content-Type:application/json")
    @PUT("user/update/{id}")
    fun updateUser(@Path("id") id: String, @retrofit2.http.Body userData: UpdateUserRequestModel): Call<UpdateUserResponseModel>

    /**
     * Null arguments are dropped from the form body rather than sent as empty fields.
     */
    @FormUrlEncoded
    @POST("api/detect")
    fun customDetect(@Field("ToDo") todo: String?,
                     @Field("ObjectName") object_name: String?,
                     @Field("UserID") user_id: String?,
                     @Field("imageBase64") image: String?): Call<CustomDetectionModel>

    @FormUrlEncoded
    @POST("callcustomer")
    fun callRequest(@Field("MobileNo") mobileNo: String?,
                     @Field("Name") name: String?): Call<CustomDetectionModel>

    @FormUrlEncoded
    @POST("api/response")
    fun getData(
            @Field("data_from") data_from: String?,
            @Field("imageBase64") imageBase64: String?,
            @Field("api_response") api_response: String?
    ): Call<ApiImageModel>

    /**
     * The leading slash resolves this path from the host root and ignores any path segment in the
     * base URL, unlike the relative path of getData.
     */
    @POST("/api/response")
    fun getValue(@retrofit2.http.Body apiImageModel: ApiImageModel?): Call<ApiImageModel>

    @FormUrlEncoded
    @POST("create/order")
    fun createOrder(@Field("amount") amount:String?,
                    @Field("customer_id") customer_id : String?,
                    @Field("order_id") order_id : String?) : Call<OrderResponseModel>


    /**
     * Takes the same three fields as createOrder but posts them to a separate path.
     */
    @FormUrlEncoded
    @POST("razorpay/create/order")
    fun razorpayCreateOrder(@Field("amount") amount: String?,
                            @Field("customer_id") customer_id: String?,
                            @Field("order_id") order_id: String?) : Call<RazorpayCreateOrderModel>


    /**
     * Posts the order and payment identifiers as two form fields.
     */
    @FormUrlEncoded
    @POST("razorpay/verify")
    fun razorpayVerify(
        @Field("razorpay_order_id") order_id : String?,
        @Field("razorpay_payment_id") payment_id : String?
    ) : Call<RazorpayCreateOrderModel>

    @Headers("Content-Type:application/json")
    @POST("feedback/create")
    fun giveFeedback(@Body userData: GiveFeedbackRequestModel): Call<GiveFeedbackResponseModel>


    /**
     * Returns the raw ResponseBody unparsed, so the caller must read and close it itself.
     */
    @Headers("Content-Type:application/json")
    @POST("auth/register")
    fun registerUser(@retrofit2.http.Body userData: SignupRequestModel): Call<ResponseBody>

    @Headers("Content-Type:application/json")
    @POST("auth/login")
    fun signIn(@retrofit2.http.Body userData: SignInRequest): Call<ResponseBody>

}
