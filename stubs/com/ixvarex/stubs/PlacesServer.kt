package com.ixvarex.stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Stands in for Google Places nearby search (PlacesActivity's URL, host placesBaseUrl), a server that can't be
 * reached from here: a small HTTP server on 127.0.0.1 answering /maps/api/place/nearbysearch/json with the places
 * of a data file (stubs/data/places.json or the file named by the system property "ixvarex.places.file") whose
 * types or name match the keyword, within the radius of the location, nearest first, in the JSON JsonParser reads.
 * Every reply is computed from the query and the data: no canned answers.
 */
class PlacesServer(
    private val port: Int = 0,
    placesFile: String = System.getProperty("ixvarex.places.file", "stubs/data/places.json")
) {
    private val places = JsonParser.parseString(File(placesFile).readText()).asJsonArray.map { it.asJsonObject }
    private var server: HttpServer? = null

    /** Listens on 127.0.0.1 (the given port, or any free one) and returns the base URL for placesBaseUrl. */
    fun start(): String {
        val http = loopbackServer(port, ::handle)
        server = http
        return "http://127.0.0.1:${http.address.port}"
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestURI.path != "/maps/api/place/nearbysearch/json") {
            exchange.reply(404, mapOf("results" to emptyList<Any>(), "status" to "NOT_FOUND"))
            return
        }
        // The app leaves spaces in the keyword ("Bus Stop") unencoded; the JVM sends them as they are, so the request
        // line's URI stops at the first one and the rest of the query comes as the protocol, before " HTTP/1.1".
        val rest = exchange.protocol.substringBeforeLast(" ", "")
        // The key parameter is never read, so any key or none is served; Google answers a missing
        // or bad key with REQUEST_DENIED.
        val query = fields(exchange.requestURI.rawQuery.orEmpty() + if (rest.isEmpty()) "" else " $rest")
        val location = query["location"]?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }
        val radius = query["radius"]?.toDoubleOrNull()
        if (location?.size != 2 || radius == null) {
            // Google sends INVALID_REQUEST with HTTP status 200; here it comes with 400.
            exchange.reply(400, mapOf("results" to emptyList<Any>(), "status" to "INVALID_REQUEST"))
            return
        }
        val keyword = query["keyword"].orEmpty().trim()
        // Every match comes back, nearest first, with no next_page_token; Google gives at most 20
        // a page and by default ranks by prominence.
        val results = places
            .map { it to metres(location[0], location[1], it["lat"].asDouble, it["lng"].asDouble) }
            .filter { (place, distance) -> distance <= radius && matches(place, keyword) }
            .sortedBy { it.second }
            .map { (place, _) ->
                mapOf("name" to place["name"].asString, "vicinity" to place["vicinity"].asString,
                    "types" to place["types"],
                    "geometry" to mapOf("location" to mapOf("lat" to place["lat"].asDouble, "lng" to place["lng"].asDouble)))
            }
        exchange.reply(200, mapOf("results" to results, "status" to if (results.isEmpty()) "ZERO_RESULTS" else "OK"))
    }

    private fun matches(place: JsonObject, keyword: String): Boolean =
        keyword.isEmpty() || place["name"].asString.contains(keyword, ignoreCase = true) ||
            place.getAsJsonArray("types").any { it.asString.equals(keyword, ignoreCase = true) }

    /** Great-circle (haversine) distance in metres. */
    private fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val a = sin(Math.toRadians(lat2 - lat1) / 2).pow(2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(Math.toRadians(lng2 - lng1) / 2).pow(2)
        return 2 * 6_371_000 * asin(sqrt(a))
    }
}
