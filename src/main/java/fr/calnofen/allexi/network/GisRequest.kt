/*
 * Runs a nearby-place search against the GIS hub for a point and radius, and keeps only points of
 * interest. It first makes sure the shared token in Variables.TOKEN is usable through
 * TokenRequest, then sends it as a bearer header. A null result means no token could be obtained,
 * while an empty list covers both no results and a failed request.
 */
package fr.calnofen.allexi.network

import fr.calnofen.allexi.model.PlaceModel
import fr.calnofen.allexi.utils.Utils
import fr.calnofen.allexi.utils.Variables
import org.json.JSONObject
import java.util.Locale

object GisRequest {

    const val TAG = "GisRequest"

    fun nearbySearch(lat: Double, lng: Double, radius: Int, type: String?, keyword: String?): ArrayList<PlaceModel>? {

        // A refresh is tried before a fresh client-credentials grant. accesToken(true) fails at
        // once when no token or refresh token is stored, so the second call covers the case where
        // no token exists yet.
        if (!TokenRequest.accessTokenIsValid()) {
            if (!TokenRequest.accesToken(true)) {
                if (!TokenRequest.accesToken()) {
                    Utils.loge("AvailableRequest", "Impossible de récupérer le token");
                    return null
                }
            }
        }

        Utils.logw("AvailableRequest", "nearbySearch")

        val list: ArrayList<PlaceModel> = ArrayList()
        val path = URL.GIS.endpoint + URL.NEARBY_SEARCH.endpoint
        val builder = Network.Builder.getHub(path).setTag(UrlTag.NEARBY_SEARCH).addHeaders("Authorization", "Bearer " + Variables.TOKEN.TOKEN?.access_token)
                .addHeaders("Domain-Id", "taxisaixois")
                .addQueryParameter(Variables.PLACES.NEARBY_SEARCH.LOCATION, "$lat,$lng")
                .addQueryParameter(Variables.PLACES.NEARBY_SEARCH.RADIUS, "$radius")
                .addQueryParameter(Variables.PLACES.NEARBY_SEARCH.LANGUAGE, Locale.getDefault().language)
        // A null type or a blank keyword just leaves that filter out of the query.
        if (type != null) builder.addQueryParameter(Variables.PLACES.NEARBY_SEARCH.TYPE, type)

        // Ajout du parametre keyword
        if (keyword != null && !keyword.isBlank()) builder.addQueryParameter(Variables.PLACES.NEARBY_SEARCH.KEYWORD, keyword)

        val anResponse = builder.build().executeForJSONObject()

        // A parse error stops the loop but keeps the places already added, so the returned list
        // may be partial.
        if (anResponse.isSuccess) {
            try {
                val results = anResponse.result as JSONObject
                val resultJSONArray = results.getJSONArray("results")
                Utils.logd(TAG, "Résultat de la recherche = $resultJSONArray")
                for (i in 0 until resultJSONArray.length()) {
                    val place = PlaceModel(resultJSONArray.getJSONObject(i))
                    Utils.logd(TAG, "Place = $place")
                    if (place.isPOI) list.add(place)
                }
            } catch (e: Exception) {
                Utils.loge(TAG, "Impossible de parser le json : ${e.message}")
            }

        } else {
            Utils.logw(TAG, "Impossible de récupérer les résultats du Nearby Search : ${anResponse.error.message}")
        }
        return list
    }

}
