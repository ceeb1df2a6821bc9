/*
 * Declares the storage operations for pager messages, most of them offered twice: a suspend
 * function for coroutine callers and a blocking variant for callers outside a coroutine.
 */
package nl.nl112.android.services_kt.repositories.p2000

import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel

interface IPagerMessageRepository {
    fun getAllBlocking(): List<PagerMessageViewModel?>?
    suspend fun getAll(): List<PagerMessageViewModel?>?
    suspend fun getSingle(idOrPmeId: Long): PagerMessageViewModel?
    @Throws(InterruptedException::class)
    fun getSingleBlocked(idOrPmeId: Long): PagerMessageViewModel?
    fun insertBlocking(pagerMessage: PagerMessageViewModel)
    suspend fun insert(pagerMessage: PagerMessageViewModel)
    suspend fun update(pagerMessage: PagerMessageViewModel)
    @Throws(InterruptedException::class)
    fun updateBlocked(pagerMessage: PagerMessageViewModel)
    suspend fun delete(id: Long)
    @Throws(InterruptedException::class)
    fun deleteAllBlocking()
    suspend fun deleteAll()
    suspend fun deleteOld()
    fun deleteOldBlocking()
    @Throws(InterruptedException::class)
    fun getLastIdBlocking(): Long
    suspend fun getLastId(): Long?
    suspend fun batchInsert(pagerMessages: List<PagerMessageViewModel>)
    suspend fun count(): Int
    suspend fun getLastPagerMessageId(): Long?
    suspend fun migrateData2023()
}
