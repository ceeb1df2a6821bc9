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
import nl.nl112.android.services_kt.DependenciesKt
import nl.nl112.android.services_kt.permission.models.PermissionStatusType

class StartupWizardActivity : ComponentActivity() {

    private val requestCodeLocationPermission = 1000
    private val requestCodePushPermission = 2000
    lateinit var viewModel: StartupWizardViewModel

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be assigned before setContent, since the composable reads it and the property is
        // lateinit.
        viewModel = loadViewModel()

        setContent {
            Nl112Theme {
                StartupWizard(
                    activity = this,
                    viewModel = viewModel,
                    onClickLocationPermissionNext = { onClickLocationPermissionNext() },
                    onClickPushPermissionNext = { onClickPushPermissionNext() })
            }
        }
    }
    fun onClickLocationPermissionNext() {
        requestPermission(DependenciesKt.locationPermissionService.permissionToRequest(), requestCodeLocationPermission)
    }

    fun onClickPushPermissionNext() {
        // Below API 33 notification permission is not a runtime permission, so nothing is
        // requested; fillPushPermission already reports it as requested and granted there.
        if (Build.VERSION.SDK_INT < 33)
            return

        requestPermission(DependenciesKt.pushPermissionService.permissionToRequest(), requestCodePushPermission)
    }

    private fun requestPermission(permission: String, requestCode: Int) {
        DependenciesKt.permissionRequester.requestPermissions(this, arrayListOf(permission), requestCode)
    }

    @Deprecated("Deprecated in Java")
    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        storeRequestedPermissions(permissions)
        // Both permissions are refreshed whatever the request code, so one result handler serves
        // both steps.
        updateViewModel(viewModel)

    }

    private fun storeRequestedPermissions(permissions: Array<String>) {
        CoroutineScope(Dispatchers.IO).launch {
            DependenciesKt.permissionRequester.setRequested(permissions)
        }
    }

    private fun loadViewModel(): StartupWizardViewModel {
        // Built directly rather than through a ViewModelProvider, so each onCreate gets a fresh
        // instance that is filled again.
        val viewModel = StartupWizardViewModel(this.application)

        updateViewModel(viewModel)

        return viewModel
    }

    private fun updateViewModel(viewModel: StartupWizardViewModel) {
        fillPushPermission(viewModel)
        fillLocationPermission(viewModel)
    }

    private fun fillPushPermission(viewModel: StartupWizardViewModel) {
        if (Build.VERSION.SDK_INT >= 33) {
            CoroutineScope(Dispatchers.IO).launch {
                val pushPermissionStatus = DependenciesKt.pushPermissionService.getPermissionStatus(this@StartupWizardActivity)
                // LiveData.value may only be set on the main thread, so the IO lookup switches
                // back before writing.
                withContext(Dispatchers.Main) {
                    // Any status other than NOT_REQUESTED counts as requested, so a denied
                    // permission still lets the wizard move past this step.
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

    private fun fillLocationPermission(viewModel: StartupWizardViewModel) {
        CoroutineScope(Dispatchers.IO).launch {
            val permissionStatus = DependenciesKt.locationPermissionService.getPermissionStatus(this@StartupWizardActivity)
            withContext(Dispatchers.Main) {
                viewModel.hasLocationPermission.value = permissionStatus == PermissionStatusType.ALLOWED
                viewModel.locationPermissionRequested.value = permissionStatus != PermissionStatusType.NOT_REQUESTED
            }
        }
    }
}
