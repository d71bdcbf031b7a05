package fr.calnofen.allexi.network

import com.androidnetworking.interfaces.OkHttpResponseAndJSONArrayRequestListener
import com.google.android.gms.maps.model.LatLng
import kotlin.concurrent.thread

object AvailableRequest {

    /** On a background thread: the body blocks on the token. */
    fun getAvailable(latLng: LatLng, listener: OkHttpResponseAndJSONArrayRequestListener) {
        thread(block = AvailableRequestGetAvailable1(latLng, listener))
    }
}
