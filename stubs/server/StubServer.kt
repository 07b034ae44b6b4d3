// Stand-in for the app's backend: agreements, device tokens, SMS sign-in, feedback and the cartoon service.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import kotlin.random.Random

/**
 * One HTTP server on 127.0.0.1:8089 (the app's api_base_url). Every answer is JSON
 * `{"code": Int, "msg": String, "data": ...}`; code 200 is success, 400 a refusal with its reason in msg.
 */
object StubServer {
    const val PORT = 8089
    private const val BASE = "http://127.0.0.1:$PORT/"
    private const val RUNNING = "stubs.server.running"

    private val gson = Gson()
    private var server: HttpServer? = null

    /** reqimei -> token issued to that device. */
    private val tokens = ConcurrentHashMap<String, String>()
    /** phone -> SMS code last sent to it. */
    private val smsCodes = ConcurrentHashMap<String, String>()
    /** session token -> phone signed in with it. */
    private val sessions = ConcurrentHashMap<String, String>()
    private val feedbacks = CopyOnWriteArrayList<JsonObject>()

    /** Agreement types the server publishes; type 3 is one the app does not keep. */
    private val agreementTypes = listOf(1, 2, 3, 7, 8)

    /** Per-style colour factors (red, green, blue) applied to every pixel of a cartoon request. */
    private val styles = mapOf(
        "jpcartoon_head" to floatArrayOf(1.2f, 1.0f, 0.9f),
        "jpcartoon" to floatArrayOf(1.1f, 1.1f, 0.8f),
        "hkcartoon" to floatArrayOf(0.9f, 1.0f, 1.2f),
        "classic_cartoon" to floatArrayOf(1.0f, 0.85f, 0.85f),
        "tccartoon" to floatArrayOf(0.8f, 1.2f, 1.0f),
    )

    @Synchronized
    fun start() {
        // A copy of this class loaded elsewhere in the JVM (another test sandbox) hands the port over.
        val running = System.getProperties()[RUNNING] as? HttpServer
        if (running != null && running === server) return
        running?.stop(0)
        System.setProperty("java.awt.headless", "true")
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", PORT), 0)
        System.getProperties()[RUNNING] = s
        s.createContext("/api/agreement/list") { ex -> reply(ex, 200, "ok", agreementTypes.map { agreement(it) }) }
        s.createContext("/agreement/") { ex -> page(ex) }
        s.createContext("/api/token") { ex -> token(ex) }
        s.createContext("/api/sms/send") { ex -> sendSms(ex) }
        s.createContext("/api/user/login") { ex -> login(ex) }
        s.createContext("/api/feedback") { ex -> feedback(ex) }
        s.createContext("/api/cartoon") { ex -> cartoon(ex) }
        s.start()
        server = s
    }

    /** The code last sent to [phone], as the phone would receive it. */
    fun smsCode(phone: String): String? = smsCodes[phone]

    private fun agreement(type: Int) = mapOf("protocolType" to type, "protocolUrl" to "${BASE}agreement/$type.html")

    private fun page(ex: HttpExchange) {
        val type = ex.requestURI.path.substringAfterLast('/').substringBefore('.')
        val body = "<html><body><h1>Agreement $type</h1></body></html>".toByteArray()
        ex.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    /** A token sent back that this server issued is kept; otherwise the device gets a new one. */
    private fun token(ex: HttpExchange) {
        val form = form(ex)
        val device = form["reqimei"] ?: ex.requestHeaders.getFirst("imei") ?: ""
        if (device.isEmpty()) return reply(ex, 400, "reqimei is empty", null)
        val sent = form["token"]
        val token = if (sent != null && sent in tokens.values) sent else UUID.randomUUID().toString()
        tokens[device] = token
        reply(ex, 200, "ok", mapOf("token" to token))
    }

    private fun sendSms(ex: HttpExchange) {
        val phone = form(ex)["phone"].orEmpty()
        if (phone.isEmpty()) return reply(ex, 400, "请输入手机号", null)
        val code = Random.nextInt(0, 1_000_000).toString().padStart(6, '0')
        smsCodes[phone] = code
        println("SMS to $phone: $code")
        reply(ex, 200, "验证码已发送", mapOf("phone" to phone))
    }

    private fun login(ex: HttpExchange) {
        val form = form(ex)
        val phone = form["phone"].orEmpty()
        if (phone.isEmpty()) return reply(ex, 400, "请输入手机号", null)
        val expected = smsCodes[phone]
        if (expected == null || expected != form["code"]) return reply(ex, 400, "验证码错误", null)
        smsCodes.remove(phone)
        val token = UUID.randomUUID().toString()
        sessions[token] = phone
        reply(ex, 200, "ok", mapOf("token" to token, "phone" to phone))
    }

    private fun feedback(ex: HttpExchange) {
        val bean = gson.fromJson(String(ex.requestBody.readBytes()), JsonObject::class.java) ?: JsonObject()
        val content = bean.get("content")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
        if (content.isBlank()) return reply(ex, 400, "请描述问题", null)
        bean.addProperty("phone", sessions[ex.requestHeaders.getFirst("token") ?: ""] ?: "")
        feedbacks.add(bean)
        reply(ex, 200, "ok", "举报已收到（第${feedbacks.size}条），我们会尽快处理")
    }

    /** Decodes the Base64 picture, tints it by the style's factors and answers it as Base64 PNG. */
    private fun cartoon(ex: HttpExchange) {
        val form = form(ex)
        val factors = styles[form["style"]] ?: return reply(ex, 400, "Unknown style", null)
        val picture = try {
            ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(form["image"].orEmpty())))
        } catch (e: Exception) {
            null
        } ?: return reply(ex, 400, "Not a picture", null)
        val out = BufferedImage(picture.width, picture.height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until picture.height) for (x in 0 until picture.width) {
            val rgb = picture.getRGB(x, y)
            val r = channel((rgb shr 16) and 0xff, factors[0])
            val g = channel((rgb shr 8) and 0xff, factors[1])
            val b = channel(rgb and 0xff, factors[2])
            out.setRGB(x, y, (r shl 16) or (g shl 8) or b)
        }
        val png = ByteArrayOutputStream()
        ImageIO.write(out, "png", png)
        reply(ex, 200, "ok", mapOf("image" to Base64.getEncoder().encodeToString(png.toByteArray())))
    }

    private fun channel(value: Int, factor: Float) = (value * factor).toInt().coerceIn(0, 255)

    private fun form(ex: HttpExchange): Map<String, String> =
        String(ex.requestBody.readBytes()).split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun reply(ex: HttpExchange, code: Int, msg: String, data: Any?) {
        val body = gson.toJson(mapOf("code" to code, "msg" to msg, "data" to data)).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("Serving on $BASE")
    }
}
