/*
 * Runs the app's launch route. The launcher intent must resolve to StartupActivity, which is built
 * and then awaited until it starts the next activity, and that intent shows where a user lands.
 * With nothing stored, the route leads to the startup wizard, whose Toestaan button must request
 * fine location. With a stored P2000 message, it leads to the main screen, whose tabs are checked.
 * The empty compose rule drives the Compose content of activities launched through
 * ActivityScenario.
 */
package nl.nl112.android

import android.Manifest
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import nl.nl112.android.services.fcm.models.P2000PushMessageV2
import nl.nl112.android.services_kt.Dependencies
import nl.nl112.android.views.ActivityMainTabbed
import nl.nl112.android.views.startup.StartupActivity
import nl.nl112.android.views.startupWizard.StartupWizardActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start as the launcher runs it: StartupActivity asks consent (the UMP stand-in needs no form) and routes. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() = TestSupport.resetApp()

    @Test
    fun freshInstallGoesToTheWizardWhoseLocationStepAsksForLocation() {
        val next = routeFromLauncher()
        assertEquals(StartupWizardActivity::class.java.name, next.component!!.className)

        ActivityScenario.launch<StartupWizardActivity>(next).use { wizard ->
            compose.onNodeWithText("Toestaan").performClick()
            wizard.onActivity {
                // Exactly one permission is requested: fine location.
                assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    shadowOf(it).lastRequestedPermission.requestedPermissions)
            }
        }
    }

    @Test
    fun storedMessageOpensTheMainScreenWithBothTabs() {
        // One stored message is enough for the start route to skip the wizard.
        TestSupport.onBackground {
            runBlocking {
                val push = Gson().fromJson(StorageTest.P2000_PUSH, P2000PushMessageV2::class.java)
                Dependencies.pagerMessageRepository.insert(Dependencies.pagerMessageConverterPushVm.convert(push))
            }
        }

        val next = routeFromLauncher()
        assertEquals(ActivityMainTabbed::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(ActivityMainTabbed::class.java, next).setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)!!
        // The tab titles are checked in order.
        assertEquals(listOf("P2000", "Nieuws"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    /** Resolves the launcher intent, starts that activity and returns the intent it starts next. */
    private fun routeFromLauncher(): Intent {
        val context = Application112nl.getContext()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // This fails early if the manifest's launcher entry points elsewhere.
        assertEquals(StartupActivity::class.java.name, launch.component!!.className)

        val start = Robolectric.buildActivity(StartupActivity::class.java, launch).setup().get()
        // Consent and routing may finish after setup, hence the wait. peekNextStartedActivity
        // leaves the intent in place, so the wait does not consume what the next line returns.
        assertTrue(TestSupport.waitFor { shadowOf(start).peekNextStartedActivity() != null })
        return shadowOf(start).nextStartedActivity
    }
}
