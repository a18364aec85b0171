/*
 * Declares the server calls as Retrofit suspend functions, each returning an ApiResult;
 * ServiceFactory turns this interface into a working client.
 */
package app.network.service

import com.client.bean.FeedbackRequest
import com.client.bean.LoginResponse
import com.network.result.ApiResult
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * The maker's server; every reply is {"code", "message", "data"}.
 */
interface ApiService {

    /**
     * The request object is sent as the JSON body through the Gson converter.
     */
    @POST("feedback")
    suspend fun postFeedback(@Body request: FeedbackRequest): ApiResult<String>

    /**
     * Form-encoded: phone and code become form fields, and every entry of map is added as one more
     * field.
     */
    @FormUrlEncoded
    @POST("login")
    suspend fun login(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @FieldMap map: MutableMap<String, Any>
    ): ApiResult<LoginResponse>

    /**
     * The entries of headers go out as request headers, while phone and from are form fields.
     */
    @FormUrlEncoded
    @POST("sms")
    suspend fun sendSms(
        @HeaderMap headers: MutableMap<String, Any>,
        @Field("phone") phone: String,
        @Field("from") from: String
    ): ApiResult<Any>
}
