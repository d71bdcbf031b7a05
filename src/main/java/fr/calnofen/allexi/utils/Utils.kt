/*
 * Wraps Android logging and converts strings to and from Base64 through UTF-8 bytes.
 */
package fr.calnofen.allexi.utils

import android.util.Base64
import android.util.Log

object Utils {

    fun logd(tag: String, message: String) { Log.d(tag, message) }

    fun logw(tag: String, message: String) { Log.w(tag, message) }

    fun loge(tag: String, message: String) { Log.e(tag, message) }

    /**
     * NO_WRAP writes no line breaks, so the output stays on a single line.
     */
    fun encodeToBase64String(value: String): String = Base64.encodeToString(value.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    /** Base64url, as in a JWT. */
    fun decodeBase64ToString(value: String): String = String(Base64.decode(value, Base64.URL_SAFE), Charsets.UTF_8)
}
