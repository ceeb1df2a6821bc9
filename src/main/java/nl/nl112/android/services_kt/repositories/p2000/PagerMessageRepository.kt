/*
 * Stores P2000 pager messages in the Room database and hands them back as view models, converting
 * each way through the injected converters. Each suspend operation that has a blocking twin is
 * wrapped in runBlocking for callers outside coroutines. The DAO is fetched again from the
 * application context on every access rather than held. A one-time migration copies messages from
 * the older PagerMessage store into the table.
 */
package nl.nl112.android.services_kt.repositories.p2000

import kotlinx.coroutines.runBlocking
import nl.nl112.android.Application112nl
import nl.nl112.android.data.PagerMessage
import nl.nl112.android.db.room.AppDatabase
import nl.nl112.android.db.room.p2000.PagerMessageDao
import nl.nl112.android.services.appsettings.IAppSettingsService
import nl.nl112.android.services_kt.converters.p2000.db_vm.IPagerMessageConverterDbVm
import nl.nl112.android.services_kt.converters.p2000.old_vm.IPagerMessageConverterOldVm
import nl.nl112.android.services_kt.converters.p2000.vm_db.IPagerMessageConverterVmDb
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel
import nl.nl112.android.services_kt.repositories.p2000.models.getNotificationId
import timber.log.Timber

class PagerMessageRepository(
        private val appSettingsService : IAppSettingsService,
        private val converterVmDb: IPagerMessageConverterVmDb,
        private val converterDbVm: IPagerMessageConverterDbVm,
        private val converterOldVm: IPagerMessageConverterOldVm
) : IPagerMessageRepository {

    override suspend fun migrateData2023() {
        // Either condition skips the copy, so rows already in the table prevent a rerun even when
        // the flag was never set.
        if (appSettingsService.isP2000DbMigrated2023 || count() > 0) {
            Timber.d("Migration not necessary (migrated: ${appSettingsService.isP2000DbMigrated2023}, count: ${count()})")
            return
        }
        Timber.d("Start P2000 migration...")
        val allMessages = PagerMessage.getAll(Application112nl.getContext())
        val vms = converterOldVm.convertAll(allMessages)
        batchInsert(vms)
        // The flag is set only after every converted message has been inserted.
        appSettingsService.setIsP2000DbMigrated2023(true)
        Timber.d("P2000 migrations finished! (${vms.size} items copied)")
    }

    override suspend fun insert(pagerMessage : PagerMessageViewModel) {
        val r = converterVmDb.convert(pagerMessage)
        val id = dao.insert(r)
        // The id returned by the DAO is written back into the caller's model, which is why the
        // notification id is computed only after this assignment.
        pagerMessage.id = id
        pagerMessage.notificationId = pagerMessage.getNotificationId()
    }

    override fun insertBlocking(pagerMessage : PagerMessageViewModel) {
        // runBlocking holds the calling thread until the suspend insert completes.
        return runBlocking { insert(pagerMessage) }
    }

    override suspend fun update(pagerMessage : PagerMessageViewModel) {
        val r = converterVmDb.convert(pagerMessage)
        dao.update(r)
    }

    override fun updateBlocked(pagerMessage : PagerMessageViewModel) {
        runBlocking { update(pagerMessage) }
    }

    override suspend fun delete(id : Long) {
        dao.delete(id)
    }

    override suspend fun deleteOld() {
        // The first row of this result is the cut-off. An empty result means there is nothing to
        // delete.
        val oldItems = dao.getAllDesc(1, 50)
        if (oldItems.isEmpty()) {
            return
        }

        val oldest = oldItems[0]
        // Removes the cut-off row as well as the rows the DAO selects relative to its id.
        dao.deleteOlderAndIncluding(oldest.id)
    }

    override fun deleteOldBlocking() {
        runBlocking {
            deleteOld()
        }
    }

    override suspend fun deleteAll() {
        dao.deleteAll()
    }

    override fun deleteAllBlocking() {
        runBlocking {
            deleteAll()
        }
    }

    override suspend fun count(): Int {
        return dao.count()
    }

    override suspend fun getAll(): List<PagerMessageViewModel> {
        val allMessages = dao.getAllTimeDesc()
        return converterDbVm.convertAll(allMessages)
    }

    override fun getAllBlocking() : List<PagerMessageViewModel> {
        return runBlocking {
            getAll()
        }
    }

    /**
     * Whatever row the DAO returns is passed straight to the converter.
     */
    override suspend fun getSingle(idOrPmeId : Long) : PagerMessageViewModel {
        val single = dao.getSingle(idOrPmeId)
        return converterDbVm.convert(single)
    }

    override fun getSingleBlocked(idOrPmeId : Long) : PagerMessageViewModel {
        return runBlocking {
            getSingle(idOrPmeId)
        }
    }

    override suspend fun getLastPagerMessageId(): Long {
        return dao.getLastPagerMessageId()
    }
    override suspend fun getLastId(): Long {
        return dao.getLastId()
    }
    override fun getLastIdBlocking(): Long {
        return runBlocking {
            getLastId()
        }
    }

    override suspend fun batchInsert(pagerMessages: List<PagerMessageViewModel>) {
        // Messages are inserted one at a time through insert, so each model receives its own id.
        // No transaction is opened here.
        for (model in pagerMessages) {
            insert(model)
        }
    }

    /**
     * A getter, so every use resolves the database and DAO again from the application context.
     */
    private val dao: PagerMessageDao get() = appDatabase.pagerMessageDao()
    private val appDatabase: AppDatabase get() = AppDatabase.getDatabase(Application112nl.getContext())

    companion object {
        const val TAG = "PagerMessageRepository"
    }
}
