package nl.nl112.android.db.room.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The geocoded coordinates of a place name.
 */
@Entity(tableName = "geocode_cache")
data class GeoCodeCacheItem(
    @PrimaryKey var name: String,
    var latitude: Double,
    var longitude: Double
)
