/* Stand-in for Fast Android Networking's listeners (served by no registry here): the called members. */
package com.androidnetworking.interfaces

import com.androidnetworking.ANError
import okhttp3.Response
import org.json.JSONArray

interface OkHttpResponseAndJSONArrayRequestListener {
    fun onResponse(okHttpResponse: Response, response: JSONArray)
    fun onError(anError: ANError)
}

interface JSONArrayRequestListener {
    fun onResponse(response: JSONArray)
    fun onError(anError: ANError)
}
