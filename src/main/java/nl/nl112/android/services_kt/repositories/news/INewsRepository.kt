/*
 * Declares storage operations for news messages, mostly in pairs: a suspending call and a Blocking
 * twin for callers outside coroutines.
 */
package nl.nl112.android.services_kt.repositories.news

import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel

interface INewsRepository {

    suspend fun insert(newsMessage: NewsMessageViewModel)

    fun insertNonDuplicateOnlyBlocking(newsMessage: NewsMessageViewModel): Boolean

    suspend fun insertNonDuplicateOnly(newsMessage: NewsMessageViewModel): Boolean

    suspend fun batchInsert(newsMessages: List<NewsMessageViewModel>)

    fun updateBlocking(newsMessage: NewsMessageViewModel)

    suspend fun update(newsMessage: NewsMessageViewModel)

    /**
     * The Blocking deletes and getAllBlocking declare InterruptedException, so Java callers must
     * catch or rethrow it.
     */
    @Throws(InterruptedException::class)
    fun deleteBlocking(id: Long)

    suspend fun delete(id: Long)

    @Throws(InterruptedException::class)
    fun deleteAllBlocking()

    suspend fun deleteAll()

    @Throws(InterruptedException::class)
    fun deleteReadBlocking()

    suspend fun deleteRead()

    @Throws(InterruptedException::class)
    fun deleteOldBlocking(keepCount: Int)

    suspend fun deleteOld(keepCount: Int)

    @Throws(InterruptedException::class)
    fun getAllBlocking(): List<NewsMessageViewModel>

    /**
     * Returns the whole list in one call, with no paging parameters.
     */
    suspend fun getAll(): List<NewsMessageViewModel>

    /**
     * Takes one Long that is matched as either id or newId, even though newId is a String on the
     * model, and may return null.
     */
    fun getSingleBlocking(idOrNewId: Long): NewsMessageViewModel?

    suspend fun getSingle(idOrNewId: Long): NewsMessageViewModel?

    suspend fun count(): Int

    suspend fun getLastId(): Long?

    suspend fun migrateData2023()
}
