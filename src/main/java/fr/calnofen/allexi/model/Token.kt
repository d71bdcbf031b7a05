/*
 * Holds a token answer's fields plus an expiry kept as text.
 */
package fr.calnofen.allexi.model

class Token(
    var access_token: String? = null, var refresh_token: String? = null, var expires_in: Int? = null,
    var expirationDate: String? = null
)
