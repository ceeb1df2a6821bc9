package nl.nl112.android.views.help

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.nl112.android.services.ServiceDependencies

class HelpViewModel : ViewModel() {

    /**
     * Returns at once; the job is cancelled if the view model is cleared before sending.
     */
    fun sendEmail(activity: Activity) {
        var message = ""
        viewModelScope.launch {
            // The support message is built off the main thread, the e-mail is sent afterwards
            withContext(Dispatchers.IO) {
                message = ServiceDependencies.getSupportService().message
            }
            // Runs on the main thread after the IO block finishes, so message is already set.
            ServiceDependencies.getSupportService().sendEmail(activity, message)
        }
    }
}
