/*
 * Obtains and tracks the OAuth access token stored in Variables.TOKEN.TOKEN, which other requests
 * read for their bearer header. accesToken posts either a client-credentials grant or a
 * refresh-token grant, replaces the stored token and stamps it with a local expiration date.
 * accessTokenIsValid compares that date with the current time, so callers check validity first and
 * fetch a new token only when needed.
 */
package fr.calnofen.allexi.network

import com.google.gson.Gson
import fr.calnofen.allexi.model.Token
import fr.calnofen.allexi.utils.TimeUtils
import fr.calnofen.allexi.utils.Utils
import fr.calnofen.allexi.utils.Variables
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.util.Calendar

object TokenRequest {

    private const val TAG = "tokenRequests"

    fun accesToken(refresh: Boolean = false): Boolean {
        Utils.logw(TAG, if (refresh) "refreshToken" else "accesToken")

        var refreshToken: String? = null
        // In refresh mode, a missing token or refresh token fails without any network call.
        if (refresh) {
            if (Variables.TOKEN.TOKEN != null) {
                refreshToken = Variables.TOKEN.TOKEN?.refresh_token
                if (refreshToken == null) return false
            } else return false
        }

        val url = Network.AUTH_URL + "auth/realms/taxisaixois/" + URL.ACCESS_TOKEN.endpoint

        val builder = Network.Builder.postNet(url)
                .addBodyParameter("grant_type", if (refresh) "refresh_token" else "client_credentials")
                .addBodyParameter("client_id", "YOUR_CLIENT_ID")
                .addBodyParameter("client_secret", "YOUR_CLIENT_SECRET")
                .apply { if (refresh) addBodyParameter("refresh_token", refreshToken) }
        val response = builder.build().executeForJSONObject()

        if (response.isSuccess) {
            val json = response.result.toString()
            // The stored token is replaced before its expiry is checked, so the new token stays in
            // place even if the method returns false below.
            Variables.TOKEN.TOKEN = Gson().fromJson(json, Token::class.java)
            // For example, expires_in 300 gives d = 270, so the token counts as expired 270
            // seconds from now, before the server's own limit.
            val d = Variables.TOKEN.TOKEN?.expires_in?.minus(30) ?: return false // Retire 30 secondes à la durée de validité
            Utils.logw(TAG, "Le token expire dans $d secondes")
            Variables.TOKEN.TOKEN?.expirationDate = TimeUtils.addTimeToNow(Calendar.SECOND, d)
            Utils.logw(TAG, "expirationDate : ${Variables.TOKEN.TOKEN?.expirationDate}")
        } else {
            Utils.logw(TAG, "Impossible de récupérer le token : ${response.error.message}")
            return false
        }
        return true
    }

    /**
     * Builds a Base64 string of the client id and secret joined by a colon, the form used in HTTP
     * Basic authentication, and returns null if encoding fails.
     */
    fun getAuthentication(): String? {
        val auth = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET"
        return try {
            Utils.encodeToBase64String(auth)
        } catch (e: UnsupportedEncodingException) {
            Utils.loge("CommandFragment", "Impossible d'encoder la chaine d'authentification en Base64")
            null
        }
    }


    private fun decodeToken(jwtToken: String?): String? {
        var res: String? = null
        try {
            if (jwtToken != null) {
                println("------------ Decode JWT ------------")
                val jwtParts = jwtToken.split('.')
                println("~~~~~~~~~ JWT Body ~~~~~~~")
                val jwtBody = Utils.decodeBase64ToString(jwtParts[1])
                println("JWT Body : $jwtBody")
                res = JSONObject(jwtBody).getString("exp")
            } else return null
        } catch (e: Exception) { Utils.loge("CommandFragment", "Impossible de décoder le token : ${e.message}") }
        return res
    }

    fun accessTokenIsValid(): Boolean {
        val date = Variables.TOKEN.TOKEN?.expirationDate ?: return false
        val currentDate = TimeUtils.getDate() ?: return false
        val expirationDate = TimeUtils.getDate(date) ?: return false
        // A token is still valid at the exact expiration instant, and a failure to parse either
        // date counts as invalid.
        val res = !currentDate.after(expirationDate)
        Utils.logw(TAG, "accessTokenIsValid = $res")
        return res
    }
}
