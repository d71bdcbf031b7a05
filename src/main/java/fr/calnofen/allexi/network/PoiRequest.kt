package fr.calnofen.allexi.network

import com.androidnetworking.interfaces.JSONArrayRequestListener
import fr.calnofen.allexi.model.PlaceModel
import kotlin.concurrent.thread

object PoiRequest {

    /** On a background thread: the body blocks on the token. */
    fun getPoi(currentPlace: PlaceModel?, listener: JSONArrayRequestListener) {
        thread(block = PoiRequestGetPoi1(currentPlace, listener))
    }
}
