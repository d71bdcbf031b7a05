/*
 * Stand-in for Fast Android Networking (served by no registry here): the called members, on OkHttp.
 * A failed connection, a non-2xx answer or JSON that doesn't parse is an ANError.
 */
package com.androidnetworking

import com.androidnetworking.interfaces.JSONArrayRequestListener
import com.androidnetworking.interfaces.OkHttpResponseAndJSONArrayRequestListener
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

private val client = OkHttpClient()

class ANError(message: String?) : Exception(message)

class ANResponse(val result: Any?, private val anError: ANError?) {
    val isSuccess = anError == null
    // This stub throws here on a successful response, whereas the library's getError() returns
    // null.
    val error: ANError get() = anError!!
}

class ANRequest(private val request: Request) {

    class Builder(private val method: String, url: String) {
        private val url = url.toHttpUrl().newBuilder()
        private val request = Request.Builder()
        private val form = FormBody.Builder()
        private var json: JSONObject? = null
        private var contentType = "application/json"

        fun setTag(tag: Any) = apply { request.tag(tag) }
        fun addHeaders(name: String, value: String) = apply { request.addHeader(name, value) }
        fun addQueryParameter(name: String, value: String) = apply { url.addQueryParameter(name, value) }
        fun addBodyParameter(name: String, value: String?) = apply { if (value != null) form.add(name, value) }
        fun setContentType(type: String) = apply { contentType = type }
        fun addJSONObjectBody(body: JSONObject) = apply { json = body }

        fun build(): ANRequest {
            val body = json?.toString()?.toRequestBody(contentType.toMediaType()) ?: if (method == "GET") null else form.build()
            return ANRequest(request.url(url.build()).method(method, body).build())
        }
    }

    fun executeForJSONObject() = try {
        ANResponse(JSONObject(fetch().second), null)
    } catch (e: Exception) {
        ANResponse(null, error(e))
    }

    /**
     * This stub fetches and calls the listener on the calling thread before returning, whereas the
     * library queues the request and by default calls back on the main thread.
     */
    fun getAsJSONArray(listener: JSONArrayRequestListener) {
        val array = try { JSONArray(fetch().second) } catch (e: Exception) { return listener.onError(error(e)) }
        listener.onResponse(array)
    }

    fun getAsOkHttpResponseAndJSONArray(listener: OkHttpResponseAndJSONArrayRequestListener) {
        val (response, array) = try {
            fetch().let { it.first to JSONArray(it.second) }
        } catch (e: Exception) { return listener.onError(error(e)) }
        listener.onResponse(response, array)
    }

    private fun error(e: Exception) = e as? ANError ?: ANError(e.toString())

    private fun fetch(): Pair<Response, String> = client.newCall(request).execute().use { response ->
        val body = response.body!!.string()
        if (!response.isSuccessful) throw ANError("${response.code} $body")
        response to body
    }
}
