/*
 * Tags that name the kind of call on a built request.
 */
package fr.calnofen.allexi.network

enum class UrlTag { AVAILABLE, NEARBY_SEARCH, POI }
