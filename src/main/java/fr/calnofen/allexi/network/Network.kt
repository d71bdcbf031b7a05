/*
 * Builds Fast Android Networking requests: hub builders append a path to HUB_URL, postNet takes a
 * whole URL, and request builds the final ANRequest.
 */
package fr.calnofen.allexi.network

import com.androidnetworking.ANRequest

object Network {

    /**
     * Paths are appended directly, so the trailing slash is needed.
     */
    var HUB_URL = "https://hub.taxi-platform.example/api/"
    var AUTH_URL = "https://auth.taxi-platform.example/"

    object Builder {

        fun getHub(url: URL) = getHub(url.endpoint)

        fun getHub(path: String) = ANRequest.Builder("GET", HUB_URL + path)

        fun postHub(url: URL) = ANRequest.Builder("POST", HUB_URL + url.endpoint)

        fun postNet(url: String) = ANRequest.Builder("POST", url)
    }

    fun request(builder: ANRequest.Builder): ANRequest = builder.build()
}
