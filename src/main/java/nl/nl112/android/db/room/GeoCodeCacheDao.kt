package nl.nl112.android.db.room

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import nl.nl112.android.db.room.models.GeoCodeCacheItem

/**
 * Synchronous, so callers must stay off the main thread.
 */
@Dao
interface GeoCodeCacheDao {

    @Upsert
    fun upsert(geoCodeCacheItem: GeoCodeCacheItem)

    @Query("SELECT * FROM geocode_cache WHERE name = :name")
    fun get(name: String): GeoCodeCacheItem?
}
