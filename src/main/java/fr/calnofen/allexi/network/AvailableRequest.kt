/*
 * Fetches the taxis available around a position: on a new thread it first makes sure a valid
 * access token is held, then builds a hub request for the AVAILABLE path with the bearer token, a
 * Domain-Id header and the latitude and longitude as query parameters, and hands the raw response
 * and its JSON array to the caller's listener.
 */
package fr.calnofen.allexi.network

import com.androidnetworking.interfaces.OkHttpResponseAndJSONArrayRequestListener
import com.google.android.gms.maps.model.LatLng
import fr.calnofen.allexi.main.BaseActivity
import fr.calnofen.allexi.utils.Utils
import fr.calnofen.allexi.utils.Variables
import kotlin.concurrent.thread

object AvailableRequest {

    /** On a background thread: the body blocks on the token. */
    fun getAvailable(latLng: LatLng, listener: OkHttpResponseAndJSONArrayRequestListener) {
        thread {
            // Tries accesToken(true) first and the plain call second; only when both fail does it
            // log and return, and then the listener is never called.
            if (!TokenRequest.accessTokenIsValid()) {
                if (!TokenRequest.accesToken(true)) {
                    if (!TokenRequest.accesToken()) {
                        Utils.loge("AvailableRequest", "Impossible de récupérer le token");
                        return@thread
                    }
                }
            }


            Utils.logw("AvailableRequest", "getAvailable")

            val builder = Network.Builder.getHub(URL.AVAILABLE).setTag(UrlTag.AVAILABLE).addHeaders("Authorization", "Bearer " + Variables.TOKEN.TOKEN?.access_token)
                    .addHeaders("Domain-Id", "taxisaixois")
                    .addQueryParameter("latitude", latLng.latitude.toString())
                    .addQueryParameter("longitude", latLng.longitude.toString())

            val tmpCode = BaseActivity.mPreferences.getString("subscriber_code", null)
            if (tmpCode != null && "taxisaixois" == "calnofen")
                builder.addQueryParameter("subscriberCode", tmpCode)

            Network.request(builder).getAsOkHttpResponseAndJSONArray(listener)
        }
    }
}
