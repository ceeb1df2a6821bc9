/*
 * Holds four permission flags, each starting false, which the activity fills and the wizard
 * observes to choose which step to show.
 */
package nl.nl112.android.views.startupWizard

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class StartupWizardViewModel(application: Application) : AndroidViewModel(application) {
    val pushPermissionRequested = MutableLiveData(false)
    val hasPushPermission = MutableLiveData(false)

    val hasLocationPermission = MutableLiveData(false)
    val locationPermissionRequested = MutableLiveData(false)
}
