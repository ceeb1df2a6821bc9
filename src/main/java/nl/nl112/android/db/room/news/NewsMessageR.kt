/*
 * Room entity that stores one news message per row in the news table, holding its content,
 * location and read state. The DAO deletes rows whose is_read column is 1.
 */
package nl.nl112.android.db.room.news

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "news"
)
/**
 * An id of 0 lets Room generate the key on insert. The other defaults let a row be built from only
 * the fields that are known.
 */
data class NewsMessageR(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    @ColumnInfo(name = "channel_id") var channelId: String? = null,
    @ColumnInfo(name = "new_id") var newId: String? = null,
    @ColumnInfo(name = "timestamp_epoch_seconds") var timestampEpochSeconds: Long = 0,

    var title: String = "",
    var body: String? = null,
    @ColumnInfo(name = "image_urls_encoded") var imageUrlsEncoded: String? = null,
    var bron: String? = null,
    var url: String? = null,

    @ColumnInfo(name = "longitude") var longitude: Double = 0.0,
    @ColumnInfo(name = "latitude") var latitude: Double = 0.0,
    var straat : String? = null,
    var huisnummer : String? = null,
    var zip: String? = null,
    var city: String? = null,

    @ColumnInfo(name = "is_read") var isRead: Boolean = false
)
