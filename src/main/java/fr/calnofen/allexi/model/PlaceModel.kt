/*
 * Reads a place's name, coordinates and point-of-interest flag from one JSON result.
 */
package fr.calnofen.allexi.model

import org.json.JSONObject

class PlaceModel(json: JSONObject) {

    val name: String = json.optString("name")
    val latitude: Double
    val longitude: Double
    val isPOI: Boolean

    init {
        // A missing geometry, location, lat or lng throws JSONException, while a missing name is
        // only read as empty.
        val location = json.getJSONObject("geometry").getJSONObject("location")
        latitude = location.getDouble("lat")
        longitude = location.getDouble("lng")
        val types = json.optJSONArray("types")
        // No types array means not a POI.
        isPOI = types != null && (0 until types.length()).any { types.getString(it) == "point_of_interest" }
    }

    override fun toString() = "$name ($latitude, $longitude)"
}
