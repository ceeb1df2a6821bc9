/*
 * Walks the user through a location permission request and, on Android 13 (TIRAMISU) and later, a
 * push notification permission request. The activity creates the view model and fills its LiveData
 * flags by querying the permission services on an IO coroutine, writing the results on the main
 * thread. The composable observes the two "requested" flags and shows the first step not yet
 * requested. Each step's buttons ask the system for that step's permission. The result callback
 * records the request and queries both statuses again, which moves the wizard forward. When no
 * step is left, the activity finishes.
 */
package nl.nl112.android.views.startupWizard

import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.nl112.android.jetpack.compose.ui.theme.Nl112Theme
import nl.nl112.android.services_kt.Dependencies
import nl.nl112.android.services_kt.permission.models.PermissionStatusType
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import nl.nl112.android.R
import nl.nl112.android.jetpack.compose.common.AppBar

class StartupWizardActivity : ComponentActivity() {

    /**
     * These request codes go to the permission requester; onRequestPermissionsResult does not
     * branch on them.
     */
    private val requestCodeLocationPermission = 1000
    private val requestCodePushPermission = 2000
    /**
     * This is set in onCreate before setContent; the permission result callback refills this same
     * instance, so the observing UI recomposes.
     */
    lateinit var viewModel: StartupWizardViewModel

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = loadViewModel()

        setContent {
            Nl112Theme {
                StartupWizard(
                    activity = this,
                    model = viewModel,
                    onClickLocationPermissionNext = { onClickLocationPermissionNext() },
                    onClickPushPermissionNext = { onClickPushPermissionNext() })
            }
        }
    }
    fun onClickLocationPermissionNext() {
        requestPermission(Dependencies.locationPermissionService.permissionToRequest(), requestCodeLocationPermission)
    }

    /**
     * Below Android 13 there is no runtime notification permission to request, so this returns.
     * fillPushPermission already marks push as requested there, so this screen is not shown.
     */
    fun onClickPushPermissionNext() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            return

        requestPermission(Dependencies.pushPermissionService.permissionToRequest(), requestCodePushPermission)
    }

    private fun requestPermission(permission: String, requestCode: Int) {
        Dependencies.permissionRequester.requestPermissions(this, arrayListOf(permission), requestCode)
    }

    @Deprecated("Deprecated in Java")
    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Storing runs on a background coroutine and is not awaited. The refresh below queries
        // both statuses again; any status other than NOT_REQUESTED sets the matching "requested"
        // flag to true, which moves the wizard past that step.
        storeRequestedPermissions(permissions)
        updateViewModel(viewModel)

    }

    private fun storeRequestedPermissions(permissions: Array<String>) {
        CoroutineScope(Dispatchers.IO).launch {
            Dependencies.permissionRequester.setRequested(permissions)
        }
    }

    /**
     * The model is created directly rather than through a ViewModelProvider, so each onCreate gets
     * a new instance. Until the status queries return, every flag is false, so the location step
     * is shown first.
     */
    private fun loadViewModel(): StartupWizardViewModel {
        val viewModel = StartupWizardViewModel(this.application)

        updateViewModel(viewModel)

        return viewModel
    }

    private fun updateViewModel(viewModel: StartupWizardViewModel) {
        fillPushPermission(viewModel)
        fillLocationPermission(viewModel)
    }

    /**
     * On Android 13 and later, the status is read on IO and written on Main, because setting
     * LiveData.value requires the main thread. On older versions, both flags are set true at once;
     * for example, on API 30 the push step is skipped.
     */
    private fun fillPushPermission(viewModel: StartupWizardViewModel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            CoroutineScope(Dispatchers.IO).launch {
                val pushPermissionStatus = Dependencies.pushPermissionService.getPermissionStatus(this@StartupWizardActivity)
                withContext(Dispatchers.Main) {
                    // Any status other than NOT_REQUESTED counts as requested, so a denied
                    // permission also ends this step.
                    viewModel.pushPermissionRequested.value = pushPermissionStatus != PermissionStatusType.NOT_REQUESTED
                    viewModel.hasPushPermission.value = pushPermissionStatus == PermissionStatusType.ALLOWED
                }
            }
        }
        else {
            viewModel.pushPermissionRequested.value = true
            viewModel.hasPushPermission.value = true
        }
    }

    /**
     * This uses the same query-then-post pattern as push, but on every API level.
     */
    private fun fillLocationPermission(viewModel: StartupWizardViewModel) {
        CoroutineScope(Dispatchers.IO).launch {
            val permissionStatus = Dependencies.locationPermissionService.getPermissionStatus(this@StartupWizardActivity)
            withContext(Dispatchers.Main) {
                viewModel.hasLocationPermission.value = permissionStatus == PermissionStatusType.ALLOWED
                viewModel.locationPermissionRequested.value = permissionStatus != PermissionStatusType.NOT_REQUESTED
            }
        }
    }
}

/**
 * The activity parameter is nullable only so the preview can call this; the app bar and finish()
 * both dereference it.
 */
@Composable
fun StartupWizard(
    activity: StartupWizardActivity?,
    model: StartupWizardViewModel = StartupWizardViewModel(activity!!.application),
    onClickLocationPermissionNext: () -> Unit,
    onClickPushPermissionNext: () -> Unit
) {
    val isLocationPermissionRequested by model.locationPermissionRequested.observeAsState()
    val isPushPermissionRequested by model.pushPermissionRequested.observeAsState()
    Scaffold(
        topBar = {
            AppBar(
                activity!!,
                activity.getString(R.string.app_full_name)
            )
        }
    ) { innerPadding ->
        Surface(
            color = MaterialTheme.colors.background,
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // Show the first permission step not yet requested; close the wizard when all are done
            when {
                // The flags are compared with false, so a null state falls through. For example,
                // on API 33 with location ALLOWED and push NOT_REQUESTED, the location flag is
                // true and the push flag is false, so the push screen is shown.
                isLocationPermissionRequested == false -> {
                    LocationPermissionWizardScreen(onClickLocationPermissionNext)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isPushPermissionRequested == false -> {
                    PushPermissionWizardScreen(onClickPushPermissionNext)
                }
                else ->
                    activity!!.finish()
            }
        }
    }
}

/**
 * trimIndent strips the common leading whitespace so the markdown headings start at column zero.
 */
@Composable
fun LocationPermissionWizardScreen(onClickNext: () -> Unit) {
    // Both buttons call the same callback; the system permission dialog then lets the user allow or deny.
    WizardScreen(
        markdown =
        """
            ### Locatie
            
            De app wil graag toegang tot je locatie. Hiermee zorgen we dat je alle **berichten uit je eigen omgeving** op je toestel ontvangt.
            
            We gebruiken je locatie voor geen ander doel. Je locatie wordt **niet gedeeld** met 
            andere partijen en wordt altijd **anoniem bewaard**.
        """.trimIndent(),
        drawableId = R.drawable.location,
        onClickNext = { onClickNext() },
        onClickSkip = { onClickNext() }
    )
}

/**
 * This step is shown only on Android 13 and later; like the location screen, both buttons start
 * the same request.
 */
@Composable
fun PushPermissionWizardScreen(onClickNext: () -> Unit) {
    WizardScreen(
        markdown =
        """
            ### Pushberichten
            
            Als er een **incident** in jouw buurt is dan sturen we je direct, binnen **een paar seconden** 
            een push melding.
            
            We sturen je alleen P2000- en nieuwsberichten. Je kunt wat je ontvangt 
            gedetailleerd instellen via de **instellingen** van de app.
            
            Achteraf kun je push meldingen **gemakkelijk aanpassen** of uitzetten.
        """.trimIndent(),
        drawableId = R.drawable.push_messages,
        onClickNext = { onClickNext() },
        onClickSkip = { onClickNext() }
    )
}

@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    Nl112Theme {
        StartupWizard(null, onClickLocationPermissionNext = { }, onClickPushPermissionNext = { })
    }
}
