/*
 * Turns a place-search JSON reply into a list of string maps: parseResult takes its "results"
 * array, parseJsonArray walks it, and parseJsonObject reads name, lat, lng and an id from each
 * entry. JSON errors are printed and swallowed, so bad input gives empty maps or fewer entries
 * rather than an exception.
 */
package com.ixvarex.app.parsers

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonParser {
    private fun parseJsonObject(json: JSONObject): HashMap<String, String> {
        val dataHashMap = HashMap<String, String>()
        try {
            val name = json.getString("name")
            val lat = json.getJSONObject("geometry").getJSONObject("location").getString("lat")
            val lng = json.getJSONObject("geometry").getJSONObject("location").getString("lng")
            val vicinity =
                if (json.has("vicinity")) json.getString("vicinity") else json.getString("formatted_address")
            dataHashMap["name"] = name
            dataHashMap["lat"] = lat
            dataHashMap["lng"] = lng
            // The id joins name and address with a space, so "Cafe" and "Main St" give "Cafe Main
            // St".
            dataHashMap["id"] = "$name $vicinity"
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Keys are stored only after every read succeeds, so a failed read returns an empty map.
        return dataHashMap
    }

    private fun parseJsonArray(jsonArray: JSONArray?): List<HashMap<String, String>> {
        val dataHashList = ArrayList<HashMap<String, String>>()
        for (i in 0 until jsonArray!!.length()) {
            try {
                val json = jsonArray[i] as JSONObject
                val placeHashMap = parseJsonObject(json)
                dataHashList.add(placeHashMap)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return dataHashList
    }

    fun parseResult(response: JSONObject): List<HashMap<String, String>> {
        // A reply without results (an error or quota reply) gives no places.
        var jsonArray: JSONArray? = JSONArray()
        try {
            jsonArray = response.getJSONArray("results")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return parseJsonArray(jsonArray)
    }
}
