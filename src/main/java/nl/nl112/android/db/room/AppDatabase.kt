package nl.nl112.android.db.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import nl.nl112.android.db.room.models.GeoCodeCacheItem
import nl.nl112.android.db.room.models.KeyValuePair
import nl.nl112.android.db.room.news.NewsMessageDao
import nl.nl112.android.db.room.news.NewsMessageR
import nl.nl112.android.db.room.p2000.PagerMessageDao
import nl.nl112.android.db.room.p2000.PagerMessageR

/**
 * The app's Room database: news and pager messages, app settings and the geocode cache. The legacy
 * SQLite database "NL112" is separate.
 */
@Database(
    entities = [NewsMessageR::class, PagerMessageR::class, KeyValuePair::class, GeoCodeCacheItem::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun newsMessageDao(): NewsMessageDao

    abstract fun pagerMessageDao(): PagerMessageDao

    abstract fun keyValueDao(): KeyValueDao

    abstract fun geoCodeCacheDao(): GeoCodeCacheDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * One instance per process, built on first use.
         */
        @JvmStatic
        fun getDatabase(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "nl112_room")
                    .build()
                    .also { instance = it }
            }
        }
    }
}
