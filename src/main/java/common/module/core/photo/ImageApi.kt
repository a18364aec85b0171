/*
 * Sends one image to the matting server and hands the outcome to an UploadListener. upload builds
 * a small JSON body and posts it to the base_url string joined directly with "upload", using one
 * OkHttpClient shared by every instance. The callback turns the reply into exactly one listener
 * call: onSuccess with the data string, or error for a network failure, an unreadable body or a
 * reply that is refused. Both the Context and the base URL come from Koin's global container, so
 * Koin must be running before the first upload.
 */
package common.module.core.photo

import android.content.Context
import com.fh.magnifier.leping.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import org.koin.core.context.GlobalContext
import java.io.IOException

/**
 * Client of the matting server (the app's base_url setting): posts a Base64 image, the reply's
 * data is the result image in Base64.
 */
class ImageApi {

    /**
     * Posts {"type", "image"} on a background thread and reports there: onSuccess(data) when the
     * server answers code 200, else error(). name, remark, count and extra are not sent.
     */
    fun upload(type: Int, base64: String, name: String, remark: String, count: Int, extra: String, listener: UploadListener) {
        val context = GlobalContext.get().get<Context>()
        val body = JSONObject().put("type", type).put("image", base64).toString()
        val request = Request.Builder()
            .url(context.getString(R.string.base_url) + "upload")
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.error()
            }

            override fun onResponse(call: Call, response: Response) {
                val reply = try {
                    // use closes the response even when parsing throws; a missing body or non-JSON
                    // text ends in the catch as null, so it is reported through error().
                    response.use { JSONObject(it.body!!.string()) }
                } catch (e: Exception) {
                    null
                }
                // A code other than 200, or a data field that is absent or JSON null, also goes to
                // error(), so onSuccess never receives a missing value.
                if (reply != null && reply.optInt("code") == 200 && !reply.isNull("data")) {
                    listener.onSuccess(reply.getString("data"))
                } else {
                    listener.error()
                }
            }
        })
    }

    companion object {
        private val client = OkHttpClient()
    }
}
