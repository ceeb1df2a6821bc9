/*
 * Tests the storage layer directly, on the IO dispatcher inside runBlocking. Push JSON is parsed
 * with Gson, turned into entities by the push converters in Dependencies, inserted into the
 * repositories and read back. A second test writes rows the old way, straight into the SQLite
 * table and through NewsMessage.insertToDatabase. It then runs both migrations twice and checks
 * the resulting rows and fields. A third test checks that deleteOld trims news down to the
 * requested count. P2000_PUSH and NEWS_PUSH serve as shared payloads for the other test classes.
 */
package nl.nl112.android

import android.content.ContentValues
import android.text.format.Time
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import nl.nl112.android.data.NewsMessage
import nl.nl112.android.data.PagerMessage
import nl.nl112.android.db.NL112Database
import nl.nl112.android.services.fcm.models.NewsPushMessageV2
import nl.nl112.android.services.fcm.models.P2000PushMessageV2
import nl.nl112.android.services_kt.Dependencies
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StorageTest {

    @After
    fun tearDown() = TestSupport.resetApp()

    @Test
    fun pushPayloadsAreConvertedStoredAndReadBack() = runBlocking(Dispatchers.IO) {
        val p2000 = Gson().fromJson(P2000_PUSH, P2000PushMessageV2::class.java)
        val pager = Dependencies.pagerMessageConverterPushVm.convert(p2000)
        Dependencies.pagerMessageRepository.insert(pager)

        val storedPager = Dependencies.pagerMessageRepository.getSingle(pager.id)!!
        assertEquals("P 1 BRT-02 Brand woning Damrak Amsterdam", storedPager.message)
        // dienst comes from the "dnst" field, and the cap codes come from "cc" as Long values.
        assertEquals("B", storedPager.dienst)
        assertEquals(listOf(1420999L, 1421000L), storedPager.capCodes)
        assertEquals(52.3731, storedPager.latitude!!, 0.0001)
        // Pager notification ids are odd (id*2-1) and news ids are even (id*2), so the two kinds
        // never share one. Row id 5, for example, gives 9 for a pager message and 10 for a news
        // item.
        assertEquals(pager.id * 2 - 1, pager.notificationId)

        val news = Dependencies.newsMessageConverterPushVm.convert(Gson().fromJson(NEWS_PUSH, NewsPushMessageV2::class.java))
        Dependencies.newsRepository.insert(news)

        val storedNews = Dependencies.newsRepository.getSingle(news.id)!!
        assertEquals("Brand in woning Amsterdam", storedNews.title)
        // The image list holds "ir" first and "ai" second.
        assertEquals(listOf("https://img.example/1.jpg", "https://img.example/2.jpg"), storedNews.imageList.map { it.url })
        assertEquals(news.id * 2, news.notificationId)
    }

    @Test
    fun oldSqliteMessagesMoveToRoomOnce() = runBlocking(Dispatchers.IO) {
        val context = Application112nl.getContext()
        // The arguments are second, minute, hour, day of month, month and year, and Time counts
        // months from zero.
        val time = Time().apply { set(0, 30, 12, 1, 5, 2022) }
        // The row is written straight into the old table, bypassing Room, as data stored before
        // the migration.
        NL112Database.getSingleton(context).sqlLiteDatabase.insert(PagerMessage.TABLENAME, null, ContentValues().apply {
            put(PagerMessage.FLD_PMEID, 77)
            put(PagerMessage.FLD_TIMESTAMP, NL112Database.convertToString(time))
            put(PagerMessage.FLD_MESSAGE, "A1 Dam Amsterdam")
            put(PagerMessage.FLD_STRIPPEDMESSAGE, "Dam Amsterdam")
            put(PagerMessage.FLD_DIENST, "A")
            // The cap codes are stored as one comma-separated string and must come back as a list
            // of Longs.
            put(PagerMessage.FLD_CAPCODES, "1234567, 7654321")
            put(PagerMessage.FLD_ISREAD, 1)
        })
        NewsMessage.insertToDatabase(Gson().fromJson(NEWS_PUSH, NewsPushMessageV2::class.java))
        // a push with only its ts date and no link
        NewsMessage.insertToDatabase(Gson().fromJson("""{"cont":"N","ver":2,"id":902,"msg":"Aanrijding Utrecht","me":false,
            "hsh":"h902","ts":"2026-12-16T11:00:00","lat":52.09,"lon":5.12}""", NewsPushMessageV2::class.java))

        // Running both migrations twice shows that a second run adds no duplicate rows.
        repeat(2) {
            Dependencies.newsRepository.migrateData2023()
            Dependencies.pagerMessageRepository.migrateData2023()
        }

        val pagers = Dependencies.pagerMessageRepository.getAll()!!
        assertEquals(1, pagers.size)
        assertEquals(77, pagers[0]!!.pmeId)
        assertEquals(listOf(1234567L, 7654321L), pagers[0]!!.capCodes)
        assertEquals(true, pagers[0]!!.isRead)
        // The stored timestamp string must come back as epoch seconds: the Time's milliseconds
        // divided by 1000.
        assertEquals(time.toMillis(false) / 1000, pagers[0]!!.timeStampEpochSeconds)
        val news = Dependencies.newsRepository.getAll()
        // The titles are sorted because this test does not assert the order of getAll.
        assertEquals(listOf("Aanrijding Utrecht", "Brand in woning Amsterdam"), news.map { it.title }.sorted())
    }

    @Test
    fun deleteOldKeepsTheNewestNewsOnly() = runBlocking(Dispatchers.IO) {
        for (minute in listOf("17", "18", "19")) {
            // The replacement changes only the "col" time, so the three payloads differ only
            // there, and minute 19 leaves the payload as it was.
            val push = NEWS_PUSH.replace("10:19:00", "10:$minute:00")
            Dependencies.newsRepository.insert(Dependencies.newsMessageConverterPushVm.convert(Gson().fromJson(push, NewsPushMessageV2::class.java)))
        }

        Dependencies.newsRepository.deleteOld(2)

        assertEquals(2, Dependencies.newsRepository.getAll().size)
    }

    companion object {
        /**
         * Shared by ListsTest, PushTest and StartTest as the standard P2000 payload, with id 4711,
         * service B and two cap codes.
         */
        const val P2000_PUSH = """{"cont":"P","ver":2,"id":4711,"msg":"P 1 BRT-02 Brand woning Damrak Amsterdam",
            "smsg":"Brand woning Damrak Amsterdam","reg":"Amsterdam","strt":"Damrak","hnr":"1","zip":"1012LG",
            "dnst":"B","prio":"P 1","priol":1,"ts":"2026-12-16T10:15:00","acc":"street","cc":[1420999,1421000],
            "lat":52.3731,"lon":4.8932,"ll":false}"""
        /**
         * This news payload has both "ir" and "ai" images plus a "col" time that
         * deleteOldKeepsTheNewestNewsOnly rewrites.
         */
        const val NEWS_PUSH = """{"cont":"N","ver":2,"id":901,"msg":"Brand in woning Amsterdam","sn":"112 Nieuws",
            "me":false,"sid":"c1","bd":"<p>Uitslaande brand.</p>","ir":"https://img.example/1.jpg",
            "ai":"https://img.example/2.jpg","url":"https://news.example/901","hsh":"h901","reg":"Amsterdam",
            "str":"Damrak","ts":"2026-12-16T10:20:00","col":"2026-12-16T10:19:00","lat":52.3731,"lon":4.8932}"""
    }
}
