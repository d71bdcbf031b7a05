/*
 * Opens the app's private preferences, named after the package, each time a subclass activity is
 * created, into one field shared by all.
 */
package fr.calnofen.allexi.main

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

open class BaseActivity : Activity() {

    companion object {
        /**
         * Reading it before any onCreate has run throws.
         */
        lateinit var mPreferences: SharedPreferences
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPreferences = getSharedPreferences(packageName, Context.MODE_PRIVATE)
    }
}
