/*
 * Room data-access interface for the PagerMessage table, whose suspend functions insert, update,
 * read, count and delete PagerMessageR rows from a coroutine; Room generates the implementation
 * from the annotated SQL.
 */
package nl.nl112.android.db.room.p2000

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface PagerMessageDao {

    @Insert
    suspend fun insert(pagerMessage: PagerMessageR): Long

    @Update
    suspend fun update(pagerMessage: PagerMessageR)

    @Query("SELECT * FROM PagerMessage WHERE id = :id ")
    suspend fun getSingle(id: Long): PagerMessageR

    /**
     * Pages newest-first by id: with limit 20 and offset 40, rows 41 to 60 come back, the third
     * page.
     */
    @Query("SELECT * FROM PagerMessage ORDER BY id DESC LIMIT :limit OFFSET :offset ")
    suspend fun getAllDesc(limit: Int, offset: Int): List<PagerMessageR>

    @Query("SELECT * FROM PagerMessage ORDER BY timeStampEpochSeconds DESC")
    suspend fun getAllTimeDesc(): List<PagerMessageR>

    @Query("SELECT COUNT(*) FROM PagerMessage")
    suspend fun count(): Int

    @Query("SELECT max(id) FROM PagerMessage")
    suspend fun getLastId(): Long

    /**
     * Reads the highest pmeId value, a column separate from the generated id.
     */
    @Query("SELECT max(pmeId) FROM PagerMessage")
    suspend fun getLastPagerMessageId(): Long

    @Query("DELETE FROM PagerMessage where id = :id")
    suspend fun delete(id: Long)

    /**
     * Trims by id rather than timestamp, removing the given row and every row with a smaller id.
     */
    @Query("DELETE FROM PagerMessage where id <= :id")
    suspend fun deleteOlderAndIncluding(id: Long)

    /**
     * The condition 1 is always true, so every row is removed.
     */
    @Query("DELETE FROM PagerMessage where 1")
    suspend fun deleteAll()
}
