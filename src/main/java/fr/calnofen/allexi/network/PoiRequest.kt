/*
 * Asks the hub for points of interest around a place: on a new thread it makes sure a valid access
 * token is held, then posts a JSON body with the place's position, the configured radius and one
 * type code, and passes the returned JSON array to the listener.
 */
package fr.calnofen.allexi.network

import com.androidnetworking.interfaces.JSONArrayRequestListener
import fr.calnofen.allexi.model.PlaceModel
import fr.calnofen.allexi.utils.Utils
import fr.calnofen.allexi.utils.Variables
import org.json.JSONObject
import kotlin.concurrent.thread

object PoiRequest {

    /** On a background thread: the body blocks on the token. */
    fun getPoi(currentPlace: PlaceModel?, listener: JSONArrayRequestListener) {
        thread {
            // If neither token call succeeds, nothing is sent and the listener is never called.
            if (!TokenRequest.accessTokenIsValid()) {
                if (!TokenRequest.accesToken(true)) {
                    if (!TokenRequest.accesToken()) {
                        Utils.loge("poiRequest", "Impossible de récupérer le token");
                        return@thread
                    }
                }
            }

            // A null currentPlace leaves longitude and latitude null in this map.
            val data = HashMap<String, Any?>()
            data["longitude"] = currentPlace?.longitude
            data["latitude"] = currentPlace?.latitude
            data["radius"] = Variables.POI.RADIUS
            data["codes"] = listOf(Variables.POI.TYPES.IMM)
            Network.request(Network.Builder.postHub(URL.POI).setTag(UrlTag.POI).addHeaders("Authorization", "Bearer " + Variables.TOKEN.TOKEN?.access_token)
                    .addHeaders("Domain-Id", "taxisaixois")
                    .setContentType("application/json")
                    .addJSONObjectBody(JSONObject(data))).getAsJSONArray(listener)
        }
    }
}
