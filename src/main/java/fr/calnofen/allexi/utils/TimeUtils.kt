/*
 * Writes and reads local date-times as yyyy-MM-dd HH:mm:ss strings in the default time zone.
 */
package fr.calnofen.allexi.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {

    /** One pattern both ways; SimpleDateFormat isn't thread-safe. */
    private fun format() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    /**
     * Milliseconds are dropped; for example, SECOND and -5 give the time five seconds ago, which
     * parses back to a past Date.
     */
    fun addTimeToNow(field: Int, amount: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(field, amount)
        return format().format(calendar.time)
    }

    fun getDate(): Date? = Date()

    /** Null when the string doesn't parse. */
    fun getDate(date: String): Date? = try {
        // The format is lenient, so out-of-range fields roll over instead of failing.
        format().parse(date)
    } catch (e: ParseException) {
        null
    }
}
