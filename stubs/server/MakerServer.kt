// A stand-in of the maker's server: feedback, SMS code, login and the ID-photo upload, on 127.0.0.1.
package server

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Replies are {"code", "message", "data"}, always with HTTP 200; a refusal has a code other than 200.
 */
object MakerServer {

    private val gson = GsonBuilder().serializeNulls().create()
    private val random = SecureRandom()
    private var server: HttpServer? = null

    /** The last SMS code sent to each phone. */
    val codes = ConcurrentHashMap<String, String>()

    /** The last feedback taken. */
    @Volatile
    var lastFeedback: JsonObject? = null

    @Synchronized
    fun start(port: Int = 18080) {
        if (server != null) return
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        route(http, "/feedback") { feedback(gson.fromJson(it, JsonObject::class.java)) }
        route(http, "/sms") { sms(form(it)) }
        route(http, "/login") { login(form(it)) }
        route(http, "/upload") { upload(gson.fromJson(it, JsonObject::class.java)) }
        http.start()
        server = http
        println("MakerServer on 127.0.0.1:$port")
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start(args.firstOrNull()?.toInt() ?: 18080)
        Thread.currentThread().join()
    }

    private fun feedback(body: JsonObject?): Map<String, Any?> {
        if (text(body, "content").isBlank()) return reply(400, "反馈内容不能为空", null)
        lastFeedback = body
        return reply(200, "ok", "感谢您的反馈")
    }

    private fun sms(form: Map<String, String>): Map<String, Any?> {
        val phone = form["phone"].orEmpty()
        val code = String.format("%06d", random.nextInt(1000000))
        codes[phone] = code
        // This stub only prints the six-digit code to the console and never texts it to the phone,
        // as a real SMS-code service would. To log in, pass that printed code to /login, which
        // compares it with the last code stored for the phone.
        println("MakerServer: SMS code $code for $phone")
        return reply(200, "ok", null)
    }

    private fun login(form: Map<String, String>): Map<String, Any?> {
        val phone = form["phone"].orEmpty()
        val sent = codes[phone]
        if (sent == null || sent != form["code"]) return reply(401, "验证码错误", null)
        return reply(200, "ok", mapOf("token" to UUID.randomUUID().toString(), "phone" to phone))
    }

    /** The matting can't be had: the image comes back as it was sent. */
    private fun upload(body: JsonObject?): Map<String, Any?> {
        val image = text(body, "image")
        if (image.isEmpty()) return reply(400, "empty image", null)
        return reply(200, "ok", image)
    }

    private fun text(body: JsonObject?, name: String): String {
        val value = body?.get(name)
        return if (value == null || value.isJsonNull) "" else value.asString
    }

    private fun form(body: String): Map<String, String> =
        body.split('&').filter { it.isNotEmpty() }.associate {
            val pair = it.split('=', limit = 2)
            decode(pair[0]) to decode(pair.getOrElse(1) { "" })
        }

    private fun decode(text: String) = URLDecoder.decode(text, "UTF-8")

    private fun reply(code: Int, message: String, data: Any?) =
        mapOf("code" to code, "message" to message, "data" to data)

    private fun route(http: HttpServer, path: String, handler: (String) -> Map<String, Any?>) {
        http.createContext(path) { exchange: HttpExchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val answer = try {
                handler(body)
            } catch (e: Exception) {
                reply(400, e.message ?: "bad request", null)
            }
            val bytes = gson.toJson(answer).toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }
}
