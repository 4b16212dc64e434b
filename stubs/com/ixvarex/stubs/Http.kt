/*
 * Handlers run inside use, closing each exchange after reply; fields gives a bare key an empty
 * value and a repeated key its last.
 */
package com.ixvarex.stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/** What the stand-in servers share: listening on 127.0.0.1, reading query or form fields, answering JSON. */
internal fun loopbackServer(port: Int, handler: (HttpExchange) -> Unit): HttpServer {
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    server.createContext("/") { exchange -> exchange.use(handler) }
    server.start()
    return server
}

internal fun fields(encoded: String?): Map<String, String> =
    encoded.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
    }

internal fun HttpExchange.body(): String = requestBody.readBytes().toString(Charsets.UTF_8)

internal fun HttpExchange.reply(code: Int, json: Any) {
    val bytes = Gson().toJson(json).toByteArray()
    responseHeaders.add("Content-Type", "application/json; charset=utf-8")
    sendResponseHeaders(code, bytes.size.toLong())
    responseBody.write(bytes)
}
