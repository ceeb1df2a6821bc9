/*
 * Stores news messages in the Room database and converts between database rows and view models in
 * both directions, with a one-time import from the older storage. Each operation gets a fresh DAO
 * through the app database, and most suspend methods have a Blocking twin that wraps them in
 * runBlocking for callers outside coroutines. Inserting writes the generated id and a derived
 * notification id back onto the passed view model, so callers see them once the call returns.
 * Duplicate checks load the whole time-descending list and compare image urls in memory.
 */
package nl.nl112.android.services_kt.repositories.news

import kotlinx.coroutines.runBlocking
import nl.nl112.android.Application112nl
import nl.nl112.android.data.NewsMessage
import nl.nl112.android.db.room.AppDatabase
import nl.nl112.android.db.room.news.NewsMessageDao
import nl.nl112.android.services.appsettings.IAppSettingsService
import nl.nl112.android.services_kt.converters.news.db_vm.INewsMessageConverterDbVm
import nl.nl112.android.services_kt.converters.news.old_vm.NewsMessageConverterOldVm
import nl.nl112.android.services_kt.converters.news.vm_db.INewsMessageConverterVmDb
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel
import timber.log.Timber

class NewsRepository(
    private val converterDbVm: INewsMessageConverterDbVm,
    private val converterVmDb: INewsMessageConverterVmDb,
    private val converterOldVm: NewsMessageConverterOldVm,
    private val appSettingsService: IAppSettingsService,
) : INewsRepository {
    companion object {
        const val TAG = "NewsRepository"
    }

    /**
     * Imports old messages only when the migration flag is unset and the table is empty. The flag
     * is set only after batchInsert has inserted every converted item, one at a time.
     */
    override suspend fun migrateData2023() {
        if (!appSettingsService.getIsNewsDbMigrated2023() && count() <= 0) {
            Timber.d("Start news migration...")
            val oldNewsMessages = NewsMessage.getAll(Application112nl.getContext())
            val newItems = converterOldVm.convertAll(oldNewsMessages)

            batchInsert(newItems)
            appSettingsService.setIsNewsDbMigrated2023(true)

            Timber.d("News migrations finished! (${newItems.count()} items copied)")
        } else {
            // Both values are read again here only for the log line, which costs a second count
            // query.
            Timber.d("Migration not necessary (migrated: ${appSettingsService.getIsNewsDbMigrated2023()}, count: ${count()})")
        }
    }

    override suspend fun getAll(): List<NewsMessageViewModel> {
        val list = getDao().getAllTimeDesc()

        return converterDbVm.convertAll(list)
    }

    /**
     * runBlocking blocks the calling thread until the database work finishes.
     */
    override fun getAllBlocking(): List<NewsMessageViewModel> = runBlocking {
        getAll()
    }

    override suspend fun insert(newsMessage: NewsMessageViewModel) {
        val dbv = converterVmDb.convert(newsMessage)
        // The id the DAO returns for the new row is copied onto the caller's view model, and the
        // notification id is then derived from that stored id.
        val id = getDao().insert(dbv)

        newsMessage.id = id
        newsMessage.notificationId = NewsMessageViewModel.getNotificationId(newsMessage.id)
    }

    /**
     * Returns false and inserts nothing when any stored message shares an image url with the new
     * one. A message without images never counts as a duplicate, so it is always inserted.
     */
    override suspend fun insertNonDuplicateOnly(newsMessage: NewsMessageViewModel): Boolean {
        val lastBatch = getAll()
        val exists = exists(newsMessage, lastBatch)

        return if (exists.isNotEmpty()) {
            false
        } else {
            insert(newsMessage)
            true
        }
    }

    override fun insertNonDuplicateOnlyBlocking(newsMessage: NewsMessageViewModel) = runBlocking {
        insertNonDuplicateOnly(newsMessage)
    }

    override suspend fun batchInsert(newsMessages: List<NewsMessageViewModel>) {
        newsMessages.forEach { insert(it) }
    }

    override suspend fun deleteOld(keepCount: Int) {
        val oldItems = getDao().getAllDesc(1, keepCount)
        // An empty DAO result returns early, so nothing is deleted. Otherwise the first returned
        // row's id is passed to deleteOlderAndIncluding.
        val last = if (oldItems.isEmpty()) return else oldItems[0]

        getDao().deleteOlderAndIncluding(last.id)
    }

    override fun deleteOldBlocking(keepCount: Int) = runBlocking {
        deleteOld(keepCount)
    }

    override suspend fun delete(id: Long) {
        getDao().delete(id)
    }

    override fun deleteBlocking(id: Long) = runBlocking {
        delete(id)
    }

    override suspend fun deleteRead() {
        getDao().deleteRead()
    }

    override fun deleteReadBlocking() = runBlocking {
        deleteRead()
    }

    override suspend fun deleteAll() {
        getDao().deleteAll()
    }

    override fun deleteAllBlocking() = runBlocking {
        deleteAll()
    }

    override suspend fun getLastId(): Long {
        return getDao().getMostRecent().id
    }

    override suspend fun update(newsMessage: NewsMessageViewModel) {
        val dbv = converterVmDb.convert(newsMessage)
        getDao().update(dbv)
    }

    override fun updateBlocking(newsMessage: NewsMessageViewModel) = runBlocking {
        update(newsMessage)
    }

    override suspend fun getSingle(idOrNewId: Long): NewsMessageViewModel? {
        // Gives null when the DAO finds no row and converts the row otherwise.
        return getDao().getSingle(idOrNewId)?.let { converterDbVm.convert(it) }
    }

    override fun getSingleBlocking(idOrNewId: Long): NewsMessageViewModel? = runBlocking {
        getSingle(idOrNewId)
    }

    override suspend fun count() = getDao().count()

    private fun getAppDatabase(): AppDatabase {
        // The database is looked up through the application context on every DAO access and is not
        // cached in this class.
        return AppDatabase.getDatabase(Application112nl.getContext())
    }

    private fun getDao(): NewsMessageDao {
        return getAppDatabase().newsMessageDao()
    }

    /**
     * Collects each stored message that has at least one image url equal to one of the new
     * message's urls. For example, new urls {a, b} against stored urls {c, b} add that stored
     * message once. The breaks stop the search at the first match, so no message is added twice.
     */
    private fun exists(newsMessage: NewsMessageViewModel, newsMessageList: List<NewsMessageViewModel>): List<NewsMessageViewModel> {
        val exists = mutableListOf<NewsMessageViewModel>()

        // Only items with images are checked; an existing item is a duplicate when it shares an image url
        if (newsMessage.imageList.isNotEmpty()) {
            for (currentItem in newsMessageList) {
                if (currentItem.imageList.isEmpty()) {
                    continue
                }
                var found = false
                for (image in currentItem.imageList) {
                    for (newItemImage in newsMessage.imageList) {
                        if (newItemImage.url == image.url && !found) {
                            exists.add(currentItem)
                            found = true
                            break
                        }
                    }
                    if (found) {
                        break
                    }
                }
            }
        }

        return exists
    }
}
