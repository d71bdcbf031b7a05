package fr.calnofen.allexi.network

/** Paths on the hub; ACCESS_TOKEN follows the auth realm's URL. */
enum class URL(val endpoint: String) {
    ACCESS_TOKEN("protocol/openid-connect/token"),
    AVAILABLE("taxis/available"),
    GIS("gis/"),
    NEARBY_SEARCH("nearbysearch"),
    POI("poi")
}
