package com.ixvarex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.math.abs

/**
 * Stands in for the app's backend (the server behind ApiInterface, whose address is ApiClient.baseUrl), which
 * can't be reached from here: a small HTTP server on 127.0.0.1 with the endpoints the app calls. Its replies are
 * computed from the request and its data, with no canned answers: users, coupon uses, feedback, call requests
 * and image posts are kept in memory; donors and users already registered come from stubs/data/users.json.
 * A coupon is a purchase: the server starts with none, so coupon/get finds none and auth/register refuses every
 * code, the free trial's included, until a test's own call adds one ([addCoupon]).
 */
class BackendServer(private val port: Int = 0) {
    val users = mutableListOf<JsonObject>()
    val feedback = mutableListOf<JsonObject>()
    val callRequests = mutableListOf<Map<String, String>>()
    val imagePosts = mutableListOf<JsonObject>()
    private val coupons = mutableListOf<JsonObject>()
    private var server: HttpServer? = null

    init {
        val data = JsonParser.parseString(File("stubs/data/users.json").readText()).asJsonObject
        data.getAsJsonArray("users").forEach { users.add(newUser(it.asJsonObject, null)) }
    }

    /** For a test's own call only: a coupon (code, subscriptionId, limit, count, description, endDate, donor's id as user). */
    fun addCoupon(coupon: JsonObject) {
        coupons.add(coupon)
    }

    /** Listens on 127.0.0.1 (the given port, or any free one) and returns the base URL for ApiClient.baseUrl. */
    fun start(): String {
        val http = loopbackServer(port, ::handle)
        server = http
        return "http://127.0.0.1:${http.address.port}/"
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val query = fields(exchange.requestURI.rawQuery)
        when ("${exchange.requestMethod} ${exchange.requestURI.path.trim('/')}") {
            "GET user/get" -> {
                val found = users.filter {
                    it.text("emailId").equals(query["emailId"], ignoreCase = true) || it.text("_id") == query["id"]
                }
                exchange.reply(200, mapOf("data" to found, "message" to if (found.isEmpty()) "User not found" else "User found",
                    "status" to found.isNotEmpty()))
            }
            "GET coupon/get" -> {
                val found = coupons.filter { it.text("code") == query["code"] }.map { withDonor(it) }
                exchange.reply(200, mapOf("success" to found.isNotEmpty(),
                    "message" to if (found.isEmpty()) "Coupon not found" else "Coupon found", "data" to found))
            }
            "POST auth/register" -> register(exchange, JsonParser.parseString(exchange.body()).asJsonObject)
            "POST feedback/create" -> {
                val request = JsonParser.parseString(exchange.body()).asJsonObject
                if (request.text("message").isBlank()) {
                    exchange.reply(400, mapOf("success" to false, "message" to "message is required"))
                    return
                }
                val now = Instant.now().toString()
                val entry = JsonObject()
                entry.addProperty("__v", 0)
                entry.addProperty("_id", newId())
                for (key in listOf("name", "message", "from")) entry.addProperty(key, request.text(key))
                entry.add("response", JsonArray())
                entry.addProperty("seen", false)
                entry.addProperty("status", false)
                entry.addProperty("createdAt", now)
                entry.addProperty("updatedAt", now)
                feedback.add(entry)
                exchange.reply(201, mapOf("data" to entry, "message" to "Feedback created", "success" to true))
            }
            "POST callcustomer" -> {
                val form = fields(exchange.body())
                if (form["MobileNo"].isNullOrBlank() || form["Name"].isNullOrBlank()) {
                    exchange.reply(400, mapOf("raw" to "MobileNo and Name are required"))
                } else {
                    callRequests.add(form)
                    // the acknowledgement, spelt as the app compares it
                    exchange.reply(200, mapOf("raw" to "RECIEVED OK"))
                }
            }
            "POST api/response" -> {
                val post = if (exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/json")) {
                    JsonParser.parseString(exchange.body()).asJsonObject
                } else {
                    val form = fields(exchange.body())
                    JsonObject().apply {
                        addProperty("data", form["data_from"])
                        addProperty("api_response", form["api_response"])
                        addProperty("baseImage64", form["imageBase64"])
                    }
                }
                imagePosts.add(post)
                exchange.reply(200, post)
            }
            "POST api/detect" -> detect(exchange, fields(exchange.body()))
            else -> exchange.reply(404, mapOf("success" to false, "message" to "Not found"))
        }
    }

    private fun register(exchange: HttpExchange, request: JsonObject) {
        val user = newUser(request, request.text("couponCode"))
        if (users.any { it["mobile"].asLong == user["mobile"].asLong }) {
            exchange.reply(500, mapOf("success" to false, "message" to "Mobile number is already registered"))
            return
        }
        val coupon = coupons.find { it.text("code") == request.text("couponCode") }
        if (coupon == null || !usable(coupon)) {
            exchange.reply(400, mapOf("success" to false, "message" to "Invalid or expired coupon"))
            return
        }
        coupon.addProperty("count", coupon["count"].asInt + 1)
        users.add(user)
        exchange.reply(200, mapOf("data" to user, "message" to "User registered", "success" to true))
    }

    /** A coupon serves while its count is under its limit (none: no limit) and its end date has not passed. */
    private fun usable(coupon: JsonObject): Boolean =
        (coupon["limit"].isJsonNull || coupon["count"].asInt < coupon["limit"].asInt) &&
            (coupon["endDate"].isJsonNull || !LocalDate.parse(coupon.text("endDate")).isBefore(LocalDate.now()))

    /** The coupon as coupon/get gives it: its donor's id, name, phone and email in place of the donor's id. */
    private fun withDonor(coupon: JsonObject): JsonObject {
        val reply = coupon.deepCopy()
        val donor = users.find { !coupon["user"].isJsonNull && it.text("_id") == coupon.text("user") }
        reply.add("user", JsonObject().apply {
            addProperty("_id", donor?.text("_id").orEmpty())
            // the app names a donor it doesn't know so
            addProperty("fullName", donor?.text("fullName") ?: "Anonymous Donor")
            addProperty("mobile", donor?.get("mobile")?.asLong ?: 0L)
            addProperty("emailId", donor?.text("emailId").orEmpty())
        })
        return reply
    }

    /** A user record in the shape user/get and auth/register reply with, from the fields of a sign-up. */
    private fun newUser(fields: JsonObject, couponCode: String?): JsonObject {
        val now = Instant.now().toString()
        val user = JsonObject()
        user.addProperty("__v", 0)
        user.addProperty("_id", fields.text("_id").ifEmpty { newId() })
        for (key in listOf("fullName", "emailId", "role", "password", "occupation", "country", "address", "age", "googleKey")) {
            user.addProperty(key, fields.text(key))
        }
        user.addProperty("mobile", fields.text("mobile").filter { it.isDigit() }.toLongOrNull() ?: 0L)
        user.addProperty("postcode", fields.text("postcode").toIntOrNull() ?: 0)
        user.addProperty("couponCode", couponCode)
        user.addProperty("inviteCode", (fields.text("fullName").filter { it.isLetter() }.take(4) + user.text("_id").takeLast(4)).uppercase())
        user.addProperty("isEmailVerified", false)
        user.add("addedUser", JsonArray())
        user.add("assignedCode", JsonArray())
        user.add("avatar", JsonNull.INSTANCE)
        user.add("usedInviteCode", JsonNull.INSTANCE)
        user.addProperty("createdAt", now)
        user.addProperty("updatedAt", now)
        return user
    }

    /**
     * api/detect: finds in the decoded image the region whose colour differs most from the image's mean colour
     * (the pixels at least half as far from the mean as the farthest one) and answers its centre and corners.
     */
    private fun detect(exchange: HttpExchange, form: Map<String, String>) {
        val image = form["imageBase64"]?.let { runCatching { ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(it))) }.getOrNull() }
        if (image == null) {
            exchange.reply(400, mapOf("raw" to "imageBase64 is not an image"))
            return
        }
        val width = image.width
        val pixels = image.getRGB(0, 0, width, image.height, null, 0, width)
        val mean = (0..2).map { c -> pixels.sumOf { (it shr 16 - 8 * c) and 0xff }.toDouble() / pixels.size }
        val distance = pixels.map { p -> (0..2).sumOf { c -> abs(((p shr 16 - 8 * c) and 0xff) - mean[c]) } }
        val threshold = distance.max() / 2
        val inside = distance.indices.filter { distance[it] >= threshold }
        val left = inside.minOf { it % width }
        val right = inside.maxOf { it % width }
        val top = inside.first() / width
        val bottom = inside.last() / width
        exchange.reply(200, mapOf("ToDo" to form["ToDo"], "ObjectName" to form["ObjectName"], "UserID" to form["UserID"],
            "Center" to listOf((left + right) / 2, (top + bottom) / 2),
            "Detected_points" to "[[$left,$top],[$right,$top],[$right,$bottom],[$left,$bottom]]"))
    }

    private fun newId(): String = UUID.randomUUID().toString().replace("-", "").take(24)

    private fun JsonObject.text(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
}
