/*
 * Holds state and constants shared across the app: the current token the requests send, the
 * nearby-search parameter names, and the POI radius and type code.
 */
package fr.calnofen.allexi.utils

import fr.calnofen.allexi.model.Token

object Variables {

    object TOKEN {
        var TOKEN: Token? = null
    }

    object PLACES {
        object NEARBY_SEARCH {
            const val LOCATION = "location"
            const val RADIUS = "radius"
            const val LANGUAGE = "language"
            const val TYPE = "type"
            const val KEYWORD = "keyword"
        }
    }

    object POI {
        /** In metres. */
        const val RADIUS = 1000

        object TYPES {
            const val IMM = "IMM"
        }
    }
}
