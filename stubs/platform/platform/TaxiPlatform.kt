/* Stand-in for the taxi platform's auth server and hub, for the tests: on 127.0.0.1, with taxis and places in Aix. */
package platform

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.cos
import kotlin.math.hypot

class TaxiPlatform : AutoCloseable {

    private class Place(val name: String, val lat: Double, val lng: Double, val code: String, vararg val types: String)

    private val taxis = listOf(Place("Taxi 1", 43.5265, 5.447, ""), Place("Taxi 2", 43.523, 5.442, ""), Place("Taxi 3", 43.4555, 5.3173, ""))
    private val places = listOf(Place("Hôtel de Ville", 43.5297, 5.4474, "IMM", "point_of_interest"),
            Place("Gare routière", 43.5237, 5.4411, "GAR", "point_of_interest"), Place("Rue de la Gare", 43.525, 5.444, "", "route"),
            Place("Fondation Vasarely", 43.5206, 5.4317, "IMM", "point_of_interest"), Place("Gare TGV", 43.4555, 5.3173, "GAR", "point_of_interest"))
    private val accessTokens = ConcurrentHashMap<String, Long>()
    private val refreshTokens = ConcurrentHashMap.newKeySet<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${server.address.port}/"

    init {
        serve("/auth/realms/taxisaixois/protocol/openid-connect/token", false) { token(params(String(it.requestBody.readBytes()))) }
        serve("/taxis/available") {
            val query = params(it.requestURI.rawQuery)
            JSONArray(near(taxis, query.getValue("latitude").toDouble(), query.getValue("longitude").toDouble(), 3000.0).map(::json))
        }
        serve("/gis/nearbysearch") {
            val query = params(it.requestURI.rawQuery)
            val (lat, lng) = query.getValue("location").split(",").map(String::toDouble)
            JSONObject().put("results", JSONArray(near(places, lat, lng, query.getValue("radius").toDouble()).filter { place ->
                query["type"].let { it == null || it in place.types } && place.name.contains(query["keyword"].orEmpty(), true)
            }.map(::json)))
        }
        serve("/poi") {
            val body = JSONObject(String(it.requestBody.readBytes()))
            val codes = body.getJSONArray("codes").toString()
            JSONArray(near(places, body.getDouble("latitude"), body.getDouble("longitude"), body.getDouble("radius"))
                    .filter { codes.contains("\"${it.code}\"") }.map(::json))
        }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun token(form: Map<String, String>): JSONObject? {
        if (form["client_id"] != "YOUR_CLIENT_ID" || form["client_secret"] != "YOUR_CLIENT_SECRET") return null
        val grant = form["grant_type"]
        // A wrong client or grant gets 401 with error "unauthorized" in this stub, whereas an
        // OAuth 2.0 token endpoint answers a bad refresh token with 400 and error invalid_grant.
        if (grant != "client_credentials" && !(grant == "refresh_token" && refreshTokens.remove(form["refresh_token"].orEmpty()))) return null
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = System.currentTimeMillis() + 300_000
        refreshTokens += refresh
        return JSONObject().put("access_token", access).put("expires_in", 300).put("refresh_token", refresh)
    }

    /** 401 when answer gives null or, on the hub, without an issued unexpired token. */
    private fun serve(path: String, hub: Boolean = true, answer: (HttpExchange) -> Any?) = server.createContext(path) {
        val expiry = accessTokens[it.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")] ?: 0
        val json = if (hub && expiry < System.currentTimeMillis()) null else answer(it)
        val bytes = (json ?: JSONObject().put("error", "unauthorized")).toString().toByteArray()
        it.sendResponseHeaders(if (json == null) 401 else 200, bytes.size.toLong())
        it.responseBody.use { out -> out.write(bytes) }
    }

    private fun params(text: String?) = text.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    /** Places form, for the taxis and POIs too. */
    private fun json(place: Place) = JSONObject().put("name", place.name).put("code", place.code)
            .put("types", JSONArray(place.types.toList())).put("geometry", JSONObject().put("location", JSONObject().put("lat", place.lat).put("lng", place.lng)))

    /** Within radius metres (equirectangular distance, right at a town's scale). */
    private fun near(list: List<Place>, lat: Double, lng: Double, radius: Double) =
            list.filter { hypot(it.lat - lat, (it.lng - lng) * cos(Math.toRadians(lat))) * 111_195 <= radius }
}
