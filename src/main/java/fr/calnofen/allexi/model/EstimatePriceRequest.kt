/*
 * Carries the pickup, destination and departure fields of a price estimate and turns itself into a
 * JSONObject by Gson-serialising every property, subscriberCode included.
 */
package fr.calnofen.allexi.model

import com.google.gson.Gson
import fr.calnofen.allexi.main.BaseActivity
import org.json.JSONObject

class EstimatePriceRequest(
    var pickupLatitude: Double?, var pickupLongitude: Double?, var pickupPlaceId: String?,
    var destinationLatitude: Double?, var destinationLongitude: Double?, var destinationPlaceId: String?,
    var departureDate: String?, var subscriberCode: String? = null
) {

    init {
        // The subscriber code is read once, at construction, from the shared preferences held by
        // BaseActivity.
        val tmpCode = BaseActivity.mPreferences.getString("subscriber_code", null)
        if (tmpCode != null && "taxisaixois" == "calnofen") subscriberCode = tmpCode
    }

    fun toJsonRequest (): JSONObject { return JSONObject(Gson().toJson(this)) }
}
