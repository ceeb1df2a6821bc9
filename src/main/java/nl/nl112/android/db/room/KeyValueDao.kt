package nl.nl112.android.db.room

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import nl.nl112.android.db.room.models.KeyValuePair

/**
 * Synchronous, so callers must stay off the main thread.
 */
@Dao
interface KeyValueDao {

    @Upsert
    fun upsert(keyValuePair: KeyValuePair)

    @Query("SELECT * FROM key_value WHERE `key` = :key")
    fun get(key: String): KeyValuePair?
}
