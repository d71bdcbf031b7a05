/*
 * Drives the request code under Robolectric against a TaxiPlatform server on a local port, to
 * which both base URLs point. Each test starts with no token, so the request paths must fetch one
 * themselves. Listener carries the background-thread answers back to the test thread.
 */
package fr.calnofen.allexi

import android.app.Activity
import com.androidnetworking.ANError
import com.androidnetworking.interfaces.*
import com.google.android.gms.maps.model.LatLng
import fr.calnofen.allexi.model.*
import fr.calnofen.allexi.network.*
import fr.calnofen.allexi.utils.*
import org.json.JSONArray
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import platform.TaxiPlatform
import java.util.Base64
import java.util.Calendar
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class BackEndTest {

    private val platform = TaxiPlatform()

    /** Takes the names, or the error, that a request hands its listener. */
    private class Listener : OkHttpResponseAndJSONArrayRequestListener, JSONArrayRequestListener {
        private val answers = LinkedBlockingQueue<Any>()
        override fun onResponse(okHttpResponse: okhttp3.Response, response: JSONArray) = onResponse(response)
        // Each answer is the list of name fields, so taxis and places compare alike.
        override fun onResponse(response: JSONArray) = answers.put(List(response.length()) { response.getJSONObject(it).getString("name") })
        override fun onError(anError: ANError) = answers.put(anError.message)
        // Gives null after ten seconds without an answer, as when no token can be had and the
        // request returns without calling the listener.
        fun next() = answers.poll(10, TimeUnit.SECONDS)
    }

    @Before
    fun setUp() {
        // Starts the launcher activity of the manifest, as Android does.
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // AvailableRequest reads BaseActivity.mPreferences, which only an activity's onCreate
        // sets.
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
        Variables.TOKEN.TOKEN = null
        Network.HUB_URL = platform.url
        Network.AUTH_URL = platform.url
    }

    @After
    fun tearDown() = platform.close()

    private fun search(keyword: String) = GisRequest.nearbySearch(43.5263, 5.4454, 1000, null, keyword)

    @Test
    fun estimatePriceRequestLeavesNullFieldsOut() {
        val request = EstimatePriceRequest(43.52, null, "p1", null, null, null, "2026-12-16 10:00:00")
        assertEquals("""{"pickupLatitude":43.52,"pickupPlaceId":"p1","departureDate":"2026-12-16 10:00:00"}""", request.toJsonRequest().toString())
    }

    @Test
    fun accessTokenIsValidNeedsAParsedFutureExpiry() {
        assertFalse(TokenRequest.accessTokenIsValid())
        // Both an unparsable expiry and one five seconds in the past must count as invalid.
        for (expiry in listOf("demain", TimeUtils.addTimeToNow(Calendar.SECOND, -5))) {
            Variables.TOKEN.TOKEN = Token("a", expirationDate = expiry)
            assertFalse(TokenRequest.accessTokenIsValid())
        }
    }

    @Test
    fun accesTokenGetsAValidTokenThenRefreshesIt() {
        // With no token yet, the refresh grant must fail, and the client-credentials grant must
        // then give a valid token.
        assertFalse(TokenRequest.accesToken(true))
        assertTrue(TokenRequest.accesToken() && TokenRequest.accessTokenIsValid())
        val first = Variables.TOKEN.TOKEN!!.access_token
        assertTrue(TokenRequest.accesToken(true))
        assertNotEquals(first, Variables.TOKEN.TOKEN!!.access_token)
        Variables.TOKEN.TOKEN = Token(refresh_token = "inconnu")
        assertFalse(TokenRequest.accesToken(true))
    }

    @Test
    fun getAuthenticationIsTheBasicForm() {
        assertEquals("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET", String(Base64.getDecoder().decode(TokenRequest.getAuthentication())))
    }

    @Test
    fun nearbySearchKeepsThePoisInRadiusMatchingTheKeyword() {
        // Rue de la Gare, about 180 m away, also matches gare but is a route, not a
        // point_of_interest, so it must be left out.
        assertEquals(listOf("Gare routière"), search("gare")!!.map { it.name })
        platform.close()
        Variables.TOKEN.TOKEN = null
        assertNull(search("gare"))
    }

    @Test
    fun getAvailableHandsTheTaxisNearby() {
        val listener = Listener()
        AvailableRequest.getAvailable(LatLng(43.5263, 5.4454), listener)
        // The stub gives the taxis within 3000 m: Taxi 1 is about 130 m away and Taxi 2 about 460
        // m, while Taxi 3 is about 13 km off.
        assertEquals(listOf("Taxi 1", "Taxi 2"), listener.next())
    }

    @Test
    fun getPoiHandsThePoisNearbyOrTheHubsRefusal() {
        val listener = Listener()
        PoiRequest.getPoi(search("ville")!![0], listener)
        // Fondation Vasarely, the other IMM place, is about 1.6 km from the Hôtel de Ville,
        // outside the 1000 m radius.
        assertEquals(listOf("Hôtel de Ville"), listener.next())
        // The stub never issued this token, so the hub answers 401, and the stub's error message
        // begins with that code.
        Variables.TOKEN.TOKEN = Token("inconnu", expirationDate = TimeUtils.addTimeToNow(Calendar.SECOND, 60))
        PoiRequest.getPoi(null, listener)
        assertTrue((listener.next() as String).startsWith("401"))
    }
}
