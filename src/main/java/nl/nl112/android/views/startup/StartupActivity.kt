/*
 * Decides which screen the app opens on at launch, showing the blank Loading surface meanwhile. On
 * each resume it first asks for consent when the flavour needs it. It then runs the 2023 data
 * migrations on an IO coroutine and reads the pager message count and the location and push
 * permission statuses. Back on the main thread it opens either the startup wizard or the tabbed
 * main screen.
 */
package nl.nl112.android.views.startup

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.nl112.android.services_kt.Dependencies
import nl.nl112.android.services_kt.permission.models.PermissionStatusType
import nl.nl112.android.services_kt.repositories.p2000.IPagerMessageRepository
import nl.nl112.android.util.AppSettings
import nl.nl112.android.views.ActivityMainTabbed
import nl.nl112.android.views.startupWizard.StartupWizardActivity
import timber.log.Timber

class StartupActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            Loading()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only at creation. The wizard branch does not finish this
        // activity, so returning to it repeats consent and the whole check.
        showConsentIfRequired { loadDataAndSelectActivity() }
    }

    private fun showConsentIfRequired(finished: () -> Unit) {
        val isNewsOnlyFree = AppSettings.getAppFlavor() == AppSettings.AppFlavor.NewsOnlyFree
        val isFreePush = AppSettings.getAppFlavor() == AppSettings.AppFlavor.FreePush

        // Consent is only required for the NewsOnlyFree and FreePush flavors
        val isConsentRequired = isNewsOnlyFree || isFreePush
        if (!isConsentRequired) {
            finished()
        } else {
            // Loading starts only when the consent service invokes the callback it is given.
            Dependencies.consentService.requestConsent(this, finished)
        }
    }

    private fun loadDataAndSelectActivity() {
        CoroutineScope(Dispatchers.IO).launch {
            // Both migrations complete before the count and permission reads below, since they run
            // in sequence in this coroutine.
            migrateDatabase2023()

            val hasUnrequestedPermissions = hasUnrequestedPermissions()
            val hasMessages = hasMessages()

            // Start at the wizard when a permission hasn't been requested yet and the local database holds no messages
            val startAtPermissionRequestWizard = !hasMessages && hasUnrequestedPermissions

            // selectActivity starts activities, so it is called on the main dispatcher.
            withContext(Dispatchers.Main) {
                selectActivity(startAtPermissionRequestWizard)
            }
        }
    }

    private suspend fun migrateDatabase2023() {
        Dependencies.newsRepository.migrateData2023()
        Dependencies.pagerMessageRepository.migrateData2023()
    }

    fun selectActivity(requestPermissions: Boolean) {
        if (requestPermissions) {
            showActivity(StartupWizardActivity::class.java)

            Timber.d("Show StartupWizardActivity")
        } else {
            showActivity(ActivityMainTabbed::class.java)
            Timber.d("Show ActivityMainTabbed")
            // Only this branch finishes, so the main screen replaces this activity while the
            // wizard opens on top of it.
            finish()
        }
    }

    private suspend fun hasMessages(): Boolean {
        val result = pagerMessageRepository.count()
        Timber.d("Total P2000 Messages: $result")
        return result > 0
    }

    private suspend fun hasUnrequestedPermissions(): Boolean {
        val locationPermissionStatus = getLocationPermissionStatus()
        val pushPermissionStatus = getPushPermissionStatus()

        Timber.d("locationPermission: $locationPermissionStatus, pushPermission: $pushPermissionStatus")
        return locationPermissionStatus == PermissionStatusType.NOT_REQUESTED ||
            pushPermissionStatus == PermissionStatusType.NOT_REQUESTED
    }

    private suspend fun getLocationPermissionStatus() =
        Dependencies.locationPermissionService.getPermissionStatus(this)

    private suspend fun getPushPermissionStatus(): PermissionStatusType {
        // Below Android 13 there is no runtime notification permission, so push counts as allowed
        // and never triggers the wizard.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return PermissionStatusType.ALLOWED
        }
        return Dependencies.pushPermissionService.getPermissionStatus(this)
    }

    private fun showActivity(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    /**
     * Read from Dependencies on each access rather than stored.
     */
    private val pagerMessageRepository: IPagerMessageRepository
        get() = Dependencies.pagerMessageRepository
}
