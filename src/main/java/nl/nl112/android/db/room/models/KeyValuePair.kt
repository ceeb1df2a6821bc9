package nl.nl112.android.db.room.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored app setting: a value under a unique key.
 */
@Entity(tableName = "key_value")
data class KeyValuePair(
    @PrimaryKey var key: String,
    var value: String?
)
