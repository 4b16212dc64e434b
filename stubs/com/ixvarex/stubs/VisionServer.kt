package com.ixvarex.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.io.ByteArrayInputStream
import java.util.UUID
import javax.imageio.ImageIO

/**
 * Stands in for the Azure Computer Vision service that the served projectoxford client,
 * VisionServiceRestClient(key, url), calls for describe(): a server that can't be reached from here. A small HTTP
 * server on 127.0.0.1 answers POST <url>/describe (the image as the body, the key in the "ocp-apim-subscription-key"
 * header) with the AnalysisResult JSON the client parses: a caption computed from the image, its size and main
 * colours ("a 640 by 480 image, mostly blue with some white"), the share of the main colour as confidence, the
 * colours as tags, and its width, height and format. As the real service, it refuses a wrong key with 401.
 */
class VisionServer(private val key: String, private val port: Int = 0) {
    private var server: HttpServer? = null

    /** Listens on 127.0.0.1 (the given port, or any free one) and returns the url to give the client. */
    fun start(): String {
        val http = loopbackServer(port, ::handle)
        server = http
        return "http://127.0.0.1:${http.address.port}/vision/v1.0"
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestMethod != "POST" || exchange.requestURI.path != "/vision/v1.0/describe") {
            exchange.reply(404, mapOf("code" to "NotFound", "message" to "Resource not found"))
            return
        }
        if (exchange.requestHeaders.getFirst("ocp-apim-subscription-key") != key) {
            exchange.reply(401, mapOf("statusCode" to 401, "message" to "Access denied due to invalid subscription key."))
            return
        }
        // Only a raw image body is read; Azure also takes a JSON body naming an image url, which
        // here gives 400.
        val input = ImageIO.createImageInputStream(ByteArrayInputStream(exchange.requestBody.readBytes()))
        val reader = ImageIO.getImageReaders(input).asSequence().firstOrNull()
        val image = reader?.let { runCatching { it.input = input; it.read(0) }.getOrNull() }
        // No size limits are checked; Azure refuses images under 50 by 50 pixels or over 4 MB.
        if (image == null) {
            exchange.reply(400, mapOf("code" to "InvalidImageFormat", "message" to "Input data is not a valid image."))
            return
        }
        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        val shares = pixels.groupBy { colourName(it) }.mapValues { it.value.size.toDouble() / pixels.size }
            .entries.sortedByDescending { it.value }
        val main = shares[0]
        val second = shares.getOrNull(1)?.takeIf { it.value >= 0.1 }
        val caption = "a ${image.width} by ${image.height} image, mostly ${main.key}" + (second?.let { " with some ${it.key}" } ?: "")
        // The maxCandidates query parameter is ignored, so one caption always comes back, where
        // Azure gives up to that many.
        exchange.reply(200, mapOf(
            "description" to mapOf("tags" to shares.filter { it.value >= 0.05 }.map { it.key },
                "captions" to listOf(mapOf("text" to caption, "confidence" to main.value))),
            "requestId" to UUID.randomUUID().toString(),
            "metadata" to mapOf("width" to image.width, "height" to image.height,
                "format" to reader.formatName.lowercase().replaceFirstChar { it.uppercase() })))
    }

    private fun colourName(rgb: Int): String {
        val (hue, saturation, brightness) = Color.RGBtoHSB(rgb shr 16 and 0xff, rgb shr 8 and 0xff, rgb and 0xff, null).toList()
        val degrees = hue * 360
        return when {
            brightness < 0.2f -> "black"
            saturation < 0.15f -> if (brightness > 0.8f) "white" else "gray"
            degrees < 15 || degrees >= 345 -> "red"
            degrees < 45 -> if (brightness < 0.6f) "brown" else "orange"
            degrees < 70 -> "yellow"
            degrees < 170 -> "green"
            degrees < 260 -> "blue"
            degrees < 300 -> "purple"
            else -> "pink"
        }
    }
}
