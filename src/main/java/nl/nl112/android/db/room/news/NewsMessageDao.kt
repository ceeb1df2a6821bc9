/*
 * Room data access for the news table, with inserts, updates, deletes by row id, read flag, id
 * threshold or everything, and reads sorted by timestamp_epoch_seconds. The list reads return
 * newest first, with an optional limit and offset for paging. Every method suspends, so callers
 * must run them from a coroutine.
 */
package nl.nl112.android.db.room.news

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface NewsMessageDao {

    /**
     * Returns the row id that Room assigned to the inserted row.
     */
    @Insert
    suspend fun insert(newsMessage: NewsMessageR): Long

    @Update
    suspend fun update(newsMessage: NewsMessageR)

    @Query("DELETE FROM news WHERE id = :id")
    suspend fun delete(id: Long)

    @Query("DELETE FROM news")
    suspend fun deleteAll()

    @Query("DELETE FROM news WHERE is_read=1")
    suspend fun deleteRead()

    /**
     * Removes every row whose id is at or below the given one, so passing 5 deletes rows 1 through
     * 5.
     */
    @Query("DELETE FROM news WHERE id <= :id")
    suspend fun deleteOlderAndIncluding(id: Long)

    @Query("SELECT COUNT(*) FROM news")
    suspend fun count(): Int

    // Matches on either the local row id or the message's new_id
    @Suppress("AndroidUnresolvedRoomSqlReference")
    @Query("SELECT * FROM news WHERE id = :idOrNewId OR new_id = :idOrNewId ORDER BY timestamp_epoch_seconds LIMIT 1")
    suspend fun getSingle(idOrNewId: Long): NewsMessageR

    @Query("SELECT * FROM news ORDER BY timestamp_epoch_seconds DESC LIMIT 1")
    suspend fun getMostRecent(): NewsMessageR

    @Query("SELECT * FROM news ORDER BY timestamp_epoch_seconds DESC")
    suspend fun getAllTimeDesc(): List<NewsMessageR>

    @Query("SELECT * FROM news ORDER BY timestamp_epoch_seconds DESC")
    suspend fun getAllDesc(): List<NewsMessageR>

    @Query("SELECT * FROM news ORDER BY timestamp_epoch_seconds DESC LIMIT :limit")
    suspend fun getAllDesc(limit: Int): List<NewsMessageR>

    /**
     * Paging example: with limit 20 and offset 40, this returns the 41st to the 60th newest
     * messages.
     */
    @Query("SELECT * FROM news ORDER BY timestamp_epoch_seconds DESC LIMIT :limit OFFSET :offset")
    suspend fun getAllDesc(limit: Int, offset: Int): List<NewsMessageR>

}
