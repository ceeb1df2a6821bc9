/*
 * Drives the main tabbed screen under Robolectric over messages written straight into the
 * repositories or delivered through the messaging service, then reads what the P2000 and news
 * lists show. Each test stores its data first, builds the activity with openMain, finds a tab's
 * RecyclerView through list and waits in rows until the adapter holds the expected count, because
 * the lists fill asynchronously. Menu actions go through Robolectric shadows: the delete-all
 * dialog is answered by button, and started activities are read from the activity's shadow instead
 * of being launched. tearDown resets the app after every test, so stored messages never carry
 * over.
 */
package nl.nl112.android

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import nl.nl112.android.services.ServiceDependencies
import nl.nl112.android.services.fcm.FcmMessagingService
import nl.nl112.android.services.fcm.models.NewsPushMessageV2
import nl.nl112.android.services.fcm.models.P2000PushMessageV2
import nl.nl112.android.services_kt.Dependencies
import nl.nl112.android.views.ActivityMainTabbed
import nl.nl112.android.views.news.NewsListFragment
import nl.nl112.android.views.p2000.P2000ListFragment
import nl.nl112.android.views.search.ActivitySearchNew
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The main screen over stored messages; the AdMob stand-in fills no ad, so the lists hold only messages. */
@RunWith(RobolectricTestRunner::class)
class ListsTest {

    @After
    fun tearDown() = TestSupport.resetApp()

    @Test
    fun p2000MessagesShowNewestFirstAndDeleteAllOnlyOnYes() {
        // AMBULANCE_PUSH has a later ts than StorageTest.P2000_PUSH, so although it is stored
        // second it must be listed first.
        storePager(StorageTest.P2000_PUSH, AMBULANCE_PUSH)
        val main = openMain()
        val list = list<P2000ListFragment>(main)

        val rows = rows(list, 2)
        assertEquals(listOf("Ambulance Rokin Amsterdam", "Brand woning Damrak Amsterdam"),
            rows.map { it.findViewById<TextView>(R.id.row_message)!!.text.toString() })
        // The left divider colour follows each row's service code, in the same newest-first order:
        // the first colour belongs to the ambulance message (dnst A) and the second to the fire
        // message (dnst B).
        assertEquals(listOf(0xAAFFFF00.toInt(), 0xAAFF0000.toInt()),
            rows.map { (it.findViewById<View>(R.id.leftdiv)!!.background as ColorDrawable).color })

        // Cancelling comes first and must leave both the repository and the list untouched. Only
        // then is the positive answer checked, so one stored pair covers both branches.
        answerDeleteAll(main, AlertDialog.BUTTON_NEGATIVE)
        // The repository count is a suspend call, so it runs in runBlocking on a background
        // thread, like the inserts.
        assertEquals(2, TestSupport.onBackground { runBlocking { Dependencies.pagerMessageRepository.count() } })
        rows(list, 2)
        answerDeleteAll(main, AlertDialog.BUTTON_POSITIVE)
        // After the user confirms, the list drops to zero rows and the empty-list notice becomes
        // visible.
        rows(list, 0)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.list_no_messages)!!.visibility)
    }

    @Test
    fun p2000MessageWithoutCoordinatesIsListedWithoutDistance() {
        // The device location is set before the main screen opens, so the rows can compute their
        // distance from it.
        TestSupport.onBackground {
            ServiceDependencies.getAppSettingsService().setActualLocation(Location("test").apply {
                latitude = 52.373095 // Dam, Amsterdam
                longitude = 4.892504
            })
        }
        // Cutting the exact lat and lon text out of the ambulance payload stores that message
        // without coordinates.
        storePager(StorageTest.P2000_PUSH, AMBULANCE_PUSH.replace("\"lat\":52.3700,\"lon\":4.8920,", ""))

        val rows = rows(list<P2000ListFragment>(openMain()), 2)
        // Rows are newest first. The ambulance row has no coordinates and shows an empty distance,
        // while the fire message still shows a distance text.
        assertEquals(listOf("", "0 mtr"), rows.map { it.findViewById<TextView>(R.id.row_distance)!!.text.toString() })
    }

    @Test
    fun newsTabWaitsForNewsUntilAPushIsListed() {
        val main = openMain()
        val news = list<NewsListFragment>(main)
        // The progress container is looked up on the news fragment's own view. Its second child
        // holds the waiting text that is checked below.
        val info = main.supportFragmentManager.fragments.first { it is NewsListFragment }.requireView()
            .findViewById<ViewGroup>(R.id.progressContainer)!!
        assertTrue(TestSupport.waitFor { info.isShown })
        assertEquals("Nog geen nieuwsberichten, even geduld…", (info.getChildAt(1) as TextView).text.toString())

        // The news push takes the real path through FcmMessagingService.onMessageReceived on a
        // background thread, instead of a direct repository insert.
        val push = Robolectric.setupService(FcmMessagingService::class.java)
        TestSupport.onBackground { push.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf("data" to NEWS_PUSH)).build()) }

        rows(news, 1)
        // Once a row is listed, the waiting notice is hidden with GONE, not merely covered.
        assertEquals(View.GONE, info.visibility)
    }

    @Test
    fun tappedNewsItemOpensItsDetailScreen() {
        val news = Gson().fromJson(NEWS_PUSH, NewsPushMessageV2::class.java)
        // The row is read back so that the test knows the id the repository assigned, which is the
        // id the detail screen must receive.
        val stored = TestSupport.onBackground {
            runBlocking {
                Dependencies.newsRepository.insert(Dependencies.newsMessageConverterPushVm.convert(news))
                Dependencies.newsRepository.getAll().single()
            }
        }
        val main = openMain()

        // The click goes to the row's clickHandler view, the view that carries the tap handler.
        rows(list<NewsListFragment>(main), 1)[0].findViewById<View>(R.id.clickHandler)!!.performClick()

        // nextStartedActivity consumes the recorded intent. The detail activity itself is never
        // launched.
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(ActivityMessageDetailNews::class.java.name, detail.component!!.className)
        // If the extra were missing, the default -1 could never equal a stored id, so the
        // assertion would fail.
        assertEquals(stored.id, detail.getLongExtra(ActivityMessageDetailNews.PARAM_ID, -1))
    }

    @Test
    fun menuOpensSearch() {
        val main = openMain()
        shadowOf(main).clickMenuItem(R.id.action_search)
        assertEquals(ActivitySearchNew::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /**
     * Each payload is parsed into the push model and run through the same converter the messaging
     * service uses. All are inserted inside one runBlocking on a background thread, in vararg
     * order.
     */
    private fun storePager(vararg pushes: String) = TestSupport.onBackground {
        runBlocking {
            for (push in pushes) {
                val message = Gson().fromJson(push, P2000PushMessageV2::class.java)
                Dependencies.pagerMessageRepository.insert(Dependencies.pagerMessageConverterPushVm.convert(message))
            }
        }
    }

    private fun openMain(): ActivityMainTabbed {
        val intent = Intent(Application112nl.getContext(), ActivityMainTabbed::class.java)
        // setup drives the activity through create, start, resume and visible, so its fragments
        // and their views exist on return.
        return Robolectric.buildActivity(ActivityMainTabbed::class.java, intent).setup().get()
    }

    /**
     * The reified F lets the fragment type be checked at run time. The first fragment of that type
     * is used, and its list is the view with android.R.id.list.
     */
    private inline fun <reified F> list(main: ActivityMainTabbed): RecyclerView =
        main.supportFragmentManager.fragments.first { it is F }.requireView().findViewById<RecyclerView>(android.R.id.list)!!

    /** Waits until the list holds count items, lays it out and returns its rows. */
    private fun rows(list: RecyclerView, count: Int): List<View> {
        assertTrue(TestSupport.waitFor { list.adapter!!.itemCount == count })
        // RecyclerView creates its row views only during a layout pass, which is not run here on
        // its own. Measuring and laying out at a fixed 1080 by 1920 makes the visible rows exist
        // as children, so childCount matches the item count for these short lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun answerDeleteAll(main: ActivityMainTabbed, button: Int) {
        // The menu item opens a confirmation dialog, which is taken as the latest shown alert
        // dialog.
        shadowOf(main).clickMenuItem(R.id.action_delete_all)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Verwijder ALLE P2000 berichten?", shadowOf(dialog).message.toString())
        dialog.getButton(button).performClick()
        // Idling the main looper runs any work posted by the click before the caller checks the
        // repository or the list.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    companion object {
        /**
         * This payload carries its own id, 4712, and a later ts than StorageTest.P2000_PUSH, so
         * both are stored and ordered. Its lat and lon text is exactly what the distance test
         * removes.
         */
        const val AMBULANCE_PUSH = """{"cont":"P","ver":2,"id":4712,"msg":"A1 Rokin Amsterdam",
            "smsg":"Ambulance Rokin Amsterdam","reg":"Amsterdam","strt":"Rokin","dnst":"A","prio":"A1","priol":1,
            "ts":"2026-12-16T10:30:00","cc":[1234567],"lat":52.3700,"lon":4.8920,"ll":false}"""
        /**
         * This payload has id 902 and hash h902, which is the news item the news tab waits for and
         * the one the detail test opens.
         */
        const val NEWS_PUSH = """{"cont":"N","ver":2,"id":902,"msg":"Aanhouding na inbraak","sn":"Politie",
            "me":false,"sid":"politie","bd":"<p>Twee verdachten.</p>","ir":"https://img.example/3.jpg",
            "url":"https://news.example/902","hsh":"h902","reg":"Utrecht","ts":"2026-12-16T11:00:00","lat":52.0907,"lon":5.1214}"""
    }
}
